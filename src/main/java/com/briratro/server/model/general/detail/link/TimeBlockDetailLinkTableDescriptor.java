/*
 * Describes the Time_Block_Detail_Link table. The no-argument constructor names the table,
 * describeFields adds its columns after the inherited ones, and createObject builds
 * TimeBlockDetailLink rows tied to this descriptor. CREATOR rebuilds a descriptor from a Parcel
 * through the protected constructor.
 */
package com.briratro.server.model.general.detail.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class TimeBlockDetailLinkTableDescriptor extends
		ModifiableTableDescriptor {

	/**
	 * This key is declared in this class and returned by getLastModifiedKey below, so this table
	 * does not share a last-modified key with the other descriptors.
	 */
	public final static String LASTMODIFIED = "com.briratro.server.model.general.detailLink.timeblockDetailLink.lastmodified";

	public static final Parcelable.Creator<TimeBlockDetailLinkTableDescriptor> CREATOR = new Parcelable.Creator<TimeBlockDetailLinkTableDescriptor>() {

		@Override
		public TimeBlockDetailLinkTableDescriptor createFromParcel(
				Parcel source) {
			return new TimeBlockDetailLinkTableDescriptor(source);
		}

		@Override
		public TimeBlockDetailLinkTableDescriptor[] newArray(int size) {
			return new TimeBlockDetailLinkTableDescriptor[size];
		}

	};

	/**
	 * The Parcel constructor is protected rather than private, so subclasses can also restore from
	 * a Parcel.
	 */
	protected TimeBlockDetailLinkTableDescriptor(Parcel source) {
		super(source);
	}

	public TimeBlockDetailLinkTableDescriptor() {
		super("Time_Block_Detail_Link", true);
	}

	@Override
	public void describeFields() {
		// This call comes first, so the columns described below are added after the inherited
		// ones.
		super.describeFields();
		describeField("Name", false, 3, true, true, true, true,
				false);
		describeField("Activity", true, 1, true, true, true,
				true, false);
		describeField("Detail_Template", true, 1, true, true,
				true, true, false);
		describeLocalOnlyField("IsLocalDeleted", 2, true);
	}

	@Override
	public TimeBlockDetailLink createObject() {
		return new TimeBlockDetailLink(this);
	}

	@Override
	public String getLastModifiedKey() {
		return TimeBlockDetailLinkTableDescriptor.LASTMODIFIED;
	}

	@Override
	public boolean isAutoIncrementKey() {
		return true;
	}

	/**
	 * This descriptor returns true here, and no other descriptor in these files overrides this
	 * method.
	 */
	@Override
	public boolean ignoreInvisible() {
		return true;
	}

}
