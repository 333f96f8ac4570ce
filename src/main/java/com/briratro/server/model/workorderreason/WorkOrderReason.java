/*
 * Model object for work order reasons. It is built from a WorkOrderReasonTableDescriptor or
 * restored from a Parcel through CREATOR.
 */
package com.briratro.server.model.workorderreason;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class WorkOrderReason extends JBBObject {
    public static final Parcelable.Creator<WorkOrderReason> CREATOR = new Parcelable.Creator<WorkOrderReason>() {
        @Override
        public WorkOrderReason createFromParcel(Parcel source) {return new WorkOrderReason(source);}

        @Override
        public WorkOrderReason[] newArray(int size) {return new WorkOrderReason[size];}
    };

    private WorkOrderReason(Parcel source) {super(source);}

    public WorkOrderReason(WorkOrderReasonTableDescriptor descriptor) {super(descriptor);}

}
