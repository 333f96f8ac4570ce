/*
 * Describes the "Work_Order_Reason" table, whose only field of its own is "Name", added after the
 * inherited fields. createObject returns WorkOrderReason instances bound to this descriptor, and
 * CREATOR restores the descriptor from a Parcel.
 */
package com.briratro.server.model.workorderreason;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;

public class WorkOrderReasonTableDescriptor extends JBBTableDescriptor {
    /**
     * Differs from the work order key, so the two tables track last-modified values separately.
     */
    public final static String LASTMODIFIED ="com.briratro.server.model.workorder.reason.lastmodified" ;
    public static final Parcelable.Creator<WorkOrderReasonTableDescriptor> CREATOR = new Parcelable.Creator<WorkOrderReasonTableDescriptor>() {
        @Override
        public WorkOrderReasonTableDescriptor createFromParcel(Parcel source) {return new WorkOrderReasonTableDescriptor(source);}

        @Override
        public WorkOrderReasonTableDescriptor[] newArray(int size) {return new WorkOrderReasonTableDescriptor[size];}
    };

    private WorkOrderReasonTableDescriptor(Parcel source) {super(source);}

    public WorkOrderReasonTableDescriptor() {super("Work_Order_Reason", true);}

    @Override
    public void describeFields() {
        super.describeFields();
        // Inherited fields come first, because super.describeFields runs before this call.
        describeField("Name" , false ,3 );
    }

    @Override
    public WorkOrderReason createObject() {
        return new WorkOrderReason(this);
    }

    @Override
    public String getLastModifiedKey() { return LASTMODIFIED;    }
}
