/*
 * Model object for work order history. It is built from any JBBTableDescriptor, not a specific
 * subclass, or restored from a Parcel through CREATOR.
 */
package com.briratro.server.model.workorder.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.model.JBBObject;

public class WorkorderHistory extends JBBObject {
    public static final Parcelable.Creator<WorkorderHistory> CREATOR = new Parcelable.Creator<WorkorderHistory>() {
        @Override
        public WorkorderHistory createFromParcel(Parcel source) {return new WorkorderHistory(source);}

        @Override
        public WorkorderHistory[] newArray(int size) {return new WorkorderHistory[size];}
    };

    /**
     * Private, so restoring from a Parcel goes only through CREATOR.
     */
    private WorkorderHistory(Parcel source) {super(source);}

    public WorkorderHistory(JBBTableDescriptor descriptor) {super(descriptor);}

}
