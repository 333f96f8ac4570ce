/*
 * Describes the "Work_Order_Status" table. It adds Name, Label and Color with the three-argument
 * describeField, then Closed and Hide_on_Mobile with the eight-argument overload. createObject
 * returns WorkOrderStatus objects, and ignoreInvisible returns true as the work order descriptors
 * do.
 */
package com.briratro.server.model.workorderstatus;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;

public class WorkOrderStatusTableDescriptor extends JBBTableDescriptor {
    public final static String LASTMODIFIED ="com.briratro.server.model.workorder.status.lastmodified" ;
    public final static Parcelable.Creator<WorkOrderStatusTableDescriptor> CREATOR = new Parcelable.Creator<WorkOrderStatusTableDescriptor>() {
        @Override
        public WorkOrderStatusTableDescriptor createFromParcel(Parcel source) {return new WorkOrderStatusTableDescriptor(source);}

        @Override
        public WorkOrderStatusTableDescriptor[] newArray(int size) {return new WorkOrderStatusTableDescriptor[size];}
    };

    private WorkOrderStatusTableDescriptor(Parcel source) {super(source);}

    public WorkOrderStatusTableDescriptor() {super("Work_Order_Status", true);}

    @Override
    public void describeFields() {
        super.describeFields();
        // Runs after super.describeFields, so these five entries follow the inherited fields.
        describeField("Name" , false ,3 );
        describeField("Label" , true ,3 );
        describeField("Color" , true ,3  );
        // The last two entries use type code 2 and the same five booleans, so changing one usually
        // means checking the other.
        describeField("Closed" , true ,2, false, true, true, true, true );
        describeField("Hide_on_Mobile" , true ,2, false,true, true, true, true);
    }

    @Override
    public WorkOrderStatus createObject() {
        return new WorkOrderStatus(this);
    }

    @Override
    public String getLastModifiedKey() { return LASTMODIFIED;    }

    @Override
    public boolean ignoreInvisible() { return true;    }
}
