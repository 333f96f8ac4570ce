/*
 * Work item template record. WorkItemTemplateTableDescriptor.createObject builds one, and CREATOR
 * rebuilds one from a Parcel through ItemTemplate.
 */
package com.briratro.server.model.item.template.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.template.ItemTemplate;

public class WorkItemTemplate extends ItemTemplate {
	/**
	 * Static field Android reads to unparcel; newArray returns an array of null slots.
	 */
	public static final Parcelable.Creator<WorkItemTemplate> CREATOR = new Parcelable.Creator<WorkItemTemplate>() {
        
		@Override
        public WorkItemTemplate createFromParcel(Parcel source) {
            return new WorkItemTemplate(source);
        }

        @Override
        public WorkItemTemplate[] newArray(int size) {
            return new WorkItemTemplate[size];
        }
    };

    


   

	public WorkItemTemplate(WorkItemTemplateTableDescriptor itd) {
		super(itd);
	}
	

	private WorkItemTemplate(Parcel source) {
		super(source);
	}

}
