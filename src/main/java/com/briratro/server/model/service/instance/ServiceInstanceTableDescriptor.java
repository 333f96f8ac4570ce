/*
 * Describes the Service_Instance table for ServiceInstance objects. describeFields appends its
 * columns after the inherited ones, and most rows use the longer describeField overload. The asset
 * row also passes a "SEASS" string, and a local-only IsLocalDeleted flag ends the list.
 * createObject produces ServiceInstance objects tied to this descriptor, and the overrides answer
 * true for both ignoreInvisible and isAutoIncrementKey.
 */
package com.briratro.server.model.service.instance;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class ServiceInstanceTableDescriptor extends ModifiableTableDescriptor {

	public final static Parcelable.Creator<ServiceInstanceTableDescriptor> CREATOR = new Parcelable.Creator<ServiceInstanceTableDescriptor>() {
		@Override
		public ServiceInstanceTableDescriptor createFromParcel(Parcel source) {
			return new ServiceInstanceTableDescriptor(source);
		}

		@Override
		public ServiceInstanceTableDescriptor[] newArray(int size) {
			return new ServiceInstanceTableDescriptor[size];
		}
	};

	private ServiceInstanceTableDescriptor(Parcel source) {
		super(source);
	}

	public ServiceInstanceTableDescriptor() {
		super("Service_Instance", true);
	}

	@Override
	public void describeFields() {
		// The inherited fields are described first, and the columns below are appended after them
		// in this order.
		super.describeFields();

		describeField("Name", false, 3);
		describeField("Display_Name", true, 3, false, true, false, true, true);
		describeField("Description", true, 3, true, true, true, true, false);
		describeField("Actual_Time", true, 7, true, true, true, true, false);
		describeField("Estimated_Time", true, 7);
		describeField("Base_Price", true, 7, true, true, true, true, false);
		describeField("Service_Template", true, 1);
		describeField("Work_Order", true, 1);
		// This is the same string that User.hasAsset looks for in the user's stored prefix set.
		describeField("SEASS", "Asset", true, 1, true, true, true, true, false);
		describeField("Warranty", true, 1, true, true, true, true, true);
		describeField("Required", true, 2);
		describeField("Time_Required", true, 2);
		describeField("Is_Done", true, 2, true, true, true, true, false);
		describeField("Is_Mobile", true, 2, false, true, true, false, false);

		describeLocalOnlyField("IsLocalDeleted", 2, true);
	}

	@Override
	public ServiceInstance createObject() {
		return new ServiceInstance(this);
	}

	@Override
	public boolean ignoreInvisible() {
		return true;
	}

	@Override
	public boolean isAutoIncrementKey() {
		return true;
	}
}
