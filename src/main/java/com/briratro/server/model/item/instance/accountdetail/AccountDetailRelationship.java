/*
 * A row object for the Account_Detail_Relationship table. Unlike the item instances, it extends
 * JBBObject directly rather than ModifiableJBBObject.
 * AccountDetailRelationshipDescriptor.createObject and CREATOR are its two ways to be created.
 */
package com.briratro.server.model.item.instance.accountdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class AccountDetailRelationship extends JBBObject {

	public static final Parcelable.Creator<AccountDetailRelationship> CREATOR;
	public static final String ID;

	static {
		// ID is assigned before CREATOR, but neither initializer depends on the other.
		ID = "com.briratro.server.model.account.detail.relationship.id";
		CREATOR = new Parcelable.Creator<AccountDetailRelationship>() {

			@Override
			public AccountDetailRelationship createFromParcel(Parcel source) {
				return new AccountDetailRelationship(source);
			}

			@Override
			public AccountDetailRelationship[] newArray(int size) {
				return new AccountDetailRelationship[size];
			}

		};
	}

	private AccountDetailRelationship(Parcel source) {
		super(source);
	}

	public AccountDetailRelationship(AccountDetailRelationshipDescriptor descriptor) {
		super(descriptor);
	}

}
