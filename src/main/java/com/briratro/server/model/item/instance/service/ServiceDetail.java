/*
 * A row object for the Service_Detail table, as an ItemInstance.
 * ServiceDetailTableDescriptor.createObject builds it and CREATOR restores it, and its
 * constructors only forward to the superclass.
 */
package com.briratro.server.model.item.instance.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.instance.ItemInstance;

public class ServiceDetail extends ItemInstance {

	public static final Parcelable.Creator<ServiceDetail> CREATOR;

	static {
		CREATOR = new Parcelable.Creator<ServiceDetail>() {

			@Override
			public ServiceDetail createFromParcel(Parcel source) {
				return new ServiceDetail(source);
			}

			@Override
			public ServiceDetail[] newArray(int size) {
				return new ServiceDetail[size];
			}

		};
	}

	/**
	 * This constructor is private, so only CREATOR restores a ServiceDetail from a Parcel.
	 */
	private ServiceDetail(Parcel source) {
		super(source);
	}

	public ServiceDetail(ServiceDetailTableDescriptor descriptor) {
		super(descriptor);
	}

}
