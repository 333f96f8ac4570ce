/*
 * Table description for Work_Item_Template. With no describeFields override, it keeps only the
 * columns from ItemTemplateTableDescriptor. It builds WorkItemTemplate objects and gives this type
 * its own last-modified key.
 */
package com.briratro.server.model.item.template.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.template.ItemTemplateTableDescriptor;

public class WorkItemTemplateTableDescriptor extends ItemTemplateTableDescriptor {
	

	public static final Parcelable.Creator<WorkItemTemplateTableDescriptor> CREATOR = new Parcelable.Creator<WorkItemTemplateTableDescriptor>() {
	    
		@Override
	    public WorkItemTemplateTableDescriptor createFromParcel(Parcel source) {
	        return new WorkItemTemplateTableDescriptor(source);
	    }
	
	    @Override
	    public WorkItemTemplateTableDescriptor[] newArray(int size) {
	        return new WorkItemTemplateTableDescriptor[size];
	    }
	};

	/**
	 * Differs from the account and service keys, so the work template entry stays separate.
	 */
	public static final String LASTMODIFIED = "com.briratro.server.model.item.work.template.lastmodified";
		
	private WorkItemTemplateTableDescriptor(Parcel source) {
		super(source);
	}


	
	public WorkItemTemplateTableDescriptor() {
		// Work_Item_Instance also describes a column of this same name, linking instances to these
		// templates.
		super("Work_Item_Template", true);
	}
	
		

	@Override
	public WorkItemTemplate createObject() {
		return new WorkItemTemplate(this);
	}

	@Override
	public String getLastModifiedKey() {
	    return LASTMODIFIED;
	}
}
