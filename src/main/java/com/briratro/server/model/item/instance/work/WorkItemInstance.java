/*
 * Work item instance record: WorkItemInstanceTableDescriptor.createObject builds one tied to that
 * descriptor, and CREATOR rebuilds one from a Parcel, with all field handling left to
 * ItemInstance.
 */
package com.briratro.server.model.item.instance.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.instance.ItemInstance;

public class WorkItemInstance extends ItemInstance {
	/**
	 * Android reads this static field to unparcel; createFromParcel hands the Parcel to the
	 * private constructor.
	 */
	public static final Parcelable.Creator<WorkItemInstance> CREATOR = new Parcelable.Creator<WorkItemInstance>() {
        
		@Override
        public WorkItemInstance createFromParcel(Parcel source) {
            return new WorkItemInstance(source);
        }

        @Override
        public WorkItemInstance[] newArray(int size) {
            return new WorkItemInstance[size];
        }
    };

   

	public WorkItemInstance(WorkItemInstanceTableDescriptor wii) {
		super(wii);
	}


	private WorkItemInstance(Parcel source) {
		super(source);
	}

}
