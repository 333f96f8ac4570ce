/*
 * Describes the Account_Detail_Relationship table, whose columns are Account_Type and
 * Account_Detail_Item after the inherited ones. It extends JBBTableDescriptor rather than
 * ItemInstanceTableDescriptor, so the Value column that class adds is not part of it, and it
 * neither describes IsLocalDeleted nor overrides isAutoIncrementKey.
 */
package com.briratro.server.model.item.instance.accountdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;

public class AccountDetailRelationshipDescriptor extends JBBTableDescriptor {

	public static final String LASTMODIFIED = "com.briratro.server.model.item.instance.account.detail.lastmodified";
	public static final Parcelable.Creator<AccountDetailRelationshipDescriptor> CREATOR;

	static {
		CREATOR = new Parcelable.Creator<AccountDetailRelationshipDescriptor>() {

			@Override
			public AccountDetailRelationshipDescriptor createFromParcel(
					Parcel source) {
				return new AccountDetailRelationshipDescriptor(source);
			}

			@Override
			public AccountDetailRelationshipDescriptor[] newArray(int size) {
				return new AccountDetailRelationshipDescriptor[size];
			}

		};
	}

	private AccountDetailRelationshipDescriptor(Parcel source) {
		super(source);
	}

	public AccountDetailRelationshipDescriptor() {
		super("Account_Detail_Relationship", true);
	}

	@Override
	public void describeFields() {
		// This call runs first, so the inherited columns come before Account_Type and
		// Account_Detail_Item.
		super.describeFields();
		describeField("Account_Type", true,
				3);
		describeField("Account_Detail_Item", true, 1);
	}

	@Override
	public AccountDetailRelationship createObject() {
		return new AccountDetailRelationship(this);
	}

	/**
	 * This returns the LASTMODIFIED key declared in this class, giving this table its own key.
	 */
	@Override
	public String getLastModifiedKey() {
		return LASTMODIFIED;
	}
}
