/*
 * Describes the Service_Detail table. After the inherited columns, including Value from
 * ItemInstanceTableDescriptor, describeFields adds Service_Instance, Service_Detail_Template and a
 * local-only IsLocalDeleted field. createObject returns ServiceDetail rows tied to this
 * descriptor.
 */
package com.briratro.server.model.item.instance.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.instance.ItemInstanceTableDescriptor;

public class ServiceDetailTableDescriptor extends ItemInstanceTableDescriptor {

	public static final Parcelable.Creator<ServiceDetailTableDescriptor> CREATOR;

	static {
		CREATOR = new Parcelable.Creator<ServiceDetailTableDescriptor>() {

			@Override
			public ServiceDetailTableDescriptor createFromParcel(Parcel source) {
				return new ServiceDetailTableDescriptor(source);
			}

			@Override
			public ServiceDetailTableDescriptor[] newArray(int size) {
				return new ServiceDetailTableDescriptor[size];
			}

		};
	}

	private ServiceDetailTableDescriptor(Parcel source) {
		super(source);
	}

	public ServiceDetailTableDescriptor() {
		// This passes true as autoIncrementKey, which matches isAutoIncrementKey below.
		super("Service_Detail", true);
	}

	@Override
	public void describeFields() {
		// This is called first so the inherited columns, Value among them, come before the ones
		// added here.
		super.describeFields();
		describeField("Service_Instance", true, 1);
		describeField("Service_Detail_Template", true, 1);
		describeLocalOnlyField("IsLocalDeleted", 2, true);
	}

	@Override
	public ServiceDetail createObject() {
		return new ServiceDetail(this);
	}

	@Override
	public boolean isAutoIncrementKey() {
		return true;
	}

}
