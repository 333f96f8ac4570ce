/*
 * A row object for the Work_Order_Template_Detail_Link table.
 * WorkOrderTemplateDetailLinkTableDescriptor.createObject creates it by passing itself to the
 * public constructor, and CREATOR rebuilds it from a Parcel.
 */
package com.briratro.server.model.general.detail.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class WorkOrderTemplateDetailLink extends JBBObject {

	public static final Parcelable.Creator<WorkOrderTemplateDetailLink> CREATOR = new Parcelable.Creator<WorkOrderTemplateDetailLink>() {

		@Override
		public WorkOrderTemplateDetailLink createFromParcel(
				Parcel source) {
			return new WorkOrderTemplateDetailLink(source);
		}

		@Override
		public WorkOrderTemplateDetailLink[] newArray(int size) {
			return new WorkOrderTemplateDetailLink[size];
		}

	};

	/**
	 * Only CREATOR calls this constructor, to restore a row from a Parcel.
	 */
	private WorkOrderTemplateDetailLink(Parcel source) {
		super(source);
	}

	public WorkOrderTemplateDetailLink(
			WorkOrderTemplateDetailLinkTableDescriptor descriptor) {
		super(descriptor);
	}

}
