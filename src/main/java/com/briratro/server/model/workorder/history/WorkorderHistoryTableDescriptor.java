/*
 * Describes the "Workorder_History" table. It inherits the full Workorder field list and changes
 * only the table name, the last-modified key and the request name. createObject returns Workorder
 * objects, so history rows are held in the same model class as work orders.
 */
package com.briratro.server.model.workorder.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.workorder.Workorder;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;

public class WorkorderHistoryTableDescriptor extends WorkorderTableDescriptor {
    public static final String LASTMODIFIED = "com.briratro.server.model.workorder.history.lastmodified";

    public static final Parcelable.Creator<WorkorderHistoryTableDescriptor> CREATOR = new Parcelable.Creator<WorkorderHistoryTableDescriptor>() {
        @Override
        public WorkorderHistoryTableDescriptor createFromParcel(Parcel source) {return new WorkorderHistoryTableDescriptor(source);}

        @Override
        public WorkorderHistoryTableDescriptor[] newArray(int size) {return new WorkorderHistoryTableDescriptor[size];}
    };

    private WorkorderHistoryTableDescriptor(Parcel source) {super(source);}

    public WorkorderHistoryTableDescriptor() {super("Workorder_History", true);}

    @Override
    public void describeFields() {
        // Adds no fields, so the list is exactly the one WorkorderTableDescriptor describes.
        super.describeFields();

    }

    @Override
    public Workorder createObject() {
        return new Workorder(this);
    }

    @Override
    public String getLastModifiedKey() { return LASTMODIFIED;    }

    @Override
    public String getRequestName(){ return "jbbfc__Workorder__c";}

    @Override
    public boolean ignoreInvisible() {return true;}


}
