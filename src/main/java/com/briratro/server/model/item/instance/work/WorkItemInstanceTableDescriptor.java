/*
 * Describes the Work_Item_Instance table: it passes that name to ItemInstanceTableDescriptor, adds
 * two link columns to the inherited field list, and acts as the factory for WorkItemInstance
 * objects. The descriptor can itself be rebuilt from a Parcel through CREATOR.
 */
package com.briratro.server.model.item.instance.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.instance.ItemInstanceTableDescriptor;

public class WorkItemInstanceTableDescriptor extends ItemInstanceTableDescriptor {
	

	public static final Parcelable.Creator<WorkItemInstanceTableDescriptor> CREATOR = new Parcelable.Creator<WorkItemInstanceTableDescriptor>() {
	    
		@Override
	    public WorkItemInstanceTableDescriptor createFromParcel(Parcel source) {
	        return new WorkItemInstanceTableDescriptor(source);
	    }
	
	    @Override
	    public WorkItemInstanceTableDescriptor[] newArray(int size) {
	        return new WorkItemInstanceTableDescriptor[size];
	    }
	};

		
	private WorkItemInstanceTableDescriptor(Parcel source) {
		super(source);
	}


	
	public WorkItemInstanceTableDescriptor() {
		super("Work_Item_Instance", true);
	}
	
	public void describeFields() {
		// Calling super first puts the inherited fields ahead of Workorder and Work_Item_Template.
		super.describeFields();
		describeField("Workorder", true, 1);		
		describeField("Work_Item_Template", true, 1);
		
	}

	@Override
	public WorkItemInstance createObject() {
		// Each call returns a new object bound to this descriptor.
		return new WorkItemInstance(this);
	}


	
}
