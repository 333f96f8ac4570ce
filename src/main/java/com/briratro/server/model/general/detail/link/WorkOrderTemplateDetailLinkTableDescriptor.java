/*
 * Describes the Work_Order_Template_Detail_Link table. It extends ItemInstanceTableDescriptor, so
 * describeFields first picks up the Value column that class adds, then adds Detail_Template,
 * Work_Order_Reason and a local-only IsLocalDeleted field. createObject produces
 * WorkOrderTemplateDetailLink rows.
 */
package com.briratro.server.model.general.detail.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.instance.ItemInstanceTableDescriptor;

public class WorkOrderTemplateDetailLinkTableDescriptor extends
		ItemInstanceTableDescriptor {

	public static final Parcelable.Creator<WorkOrderTemplateDetailLinkTableDescriptor> CREATOR = new Parcelable.Creator<WorkOrderTemplateDetailLinkTableDescriptor>() {

		@Override
		public WorkOrderTemplateDetailLinkTableDescriptor createFromParcel(
				Parcel source) {
			return new WorkOrderTemplateDetailLinkTableDescriptor(source);
		}

		@Override
		public WorkOrderTemplateDetailLinkTableDescriptor[] newArray(int size) {
			return new WorkOrderTemplateDetailLinkTableDescriptor[size];
		}

	};

	private WorkOrderTemplateDetailLinkTableDescriptor(Parcel source) {
		super(source);
	}

	public WorkOrderTemplateDetailLinkTableDescriptor() {
		super("Work_Order_Template_Detail_Link", true);
	}

	@Override
	public void describeFields() {
		// This call must stay first because it chains through ItemInstanceTableDescriptor, which
		// adds Value after its own parent's fields.
		super.describeFields();
		describeField("Detail_Template", true, 1);
		describeField("Work_Order_Reason", true, 1);
		describeLocalOnlyField("IsLocalDeleted", 2, true);
	}

	@Override
	public WorkOrderTemplateDetailLink createObject() {
		return new WorkOrderTemplateDetailLink(this);
	}

	/**
	 * This returns true, matching the true passed as autoIncrementKey to the superclass
	 * constructor.
	 */
	@Override
	public boolean isAutoIncrementKey() {
		return true;
	}

}
