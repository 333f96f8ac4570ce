/*
 * Describes the Account_Detail_Instance table. After the inherited Value column, describeFields
 * adds Name, Account, Account_Detail_Item and a local-only IsLocalDeleted field. createObject
 * yields AccountDetailInstance rows tied to this descriptor, and CREATOR restores the descriptor
 * through the private constructor.
 */
package com.briratro.server.model.item.instance.accountdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.instance.ItemInstanceTableDescriptor;

public class AccountDetailInstanceTableDescriptor extends
		ItemInstanceTableDescriptor {

	public static final Parcelable.Creator<AccountDetailInstanceTableDescriptor> CREATOR;

	static {
		CREATOR = new Parcelable.Creator<AccountDetailInstanceTableDescriptor>() {

			@Override
			public AccountDetailInstanceTableDescriptor createFromParcel(
					Parcel source) {
				return new AccountDetailInstanceTableDescriptor(source);
			}

			@Override
			public AccountDetailInstanceTableDescriptor[] newArray(int size) {
				return new AccountDetailInstanceTableDescriptor[size];
			}

		};
	}

	private AccountDetailInstanceTableDescriptor(Parcel source) {
		super(source);
	}

	public AccountDetailInstanceTableDescriptor() {
		// The second argument sets autoIncrementKey to true in the superclass, consistent with
		// isAutoIncrementKey below.
		super("Account_Detail_Instance", true);
	}

	@Override
	public void describeFields() {
		super.describeFields();
		// Name is the only column here described with false as its second argument.
		describeField("Name", false, 3);
		describeField("Account", true, 1);
		describeField("Account_Detail_Item", true, 1);
		describeLocalOnlyField("IsLocalDeleted", 2, true);
	}

	@Override
	public AccountDetailInstance createObject() {
		return new AccountDetailInstance(this);
	}

	@Override
	public boolean isAutoIncrementKey() {
		return true;
	}

}
