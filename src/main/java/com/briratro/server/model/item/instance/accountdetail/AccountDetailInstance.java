/*
 * A row object for the Account_Detail_Instance table.
 * AccountDetailInstanceTableDescriptor.createObject builds it, or CREATOR rebuilds it from a
 * Parcel, and both paths only forward to ItemInstance.
 */
package com.briratro.server.model.item.instance.accountdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.instance.ItemInstance;

public class AccountDetailInstance extends ItemInstance {

	public static final Parcelable.Creator<AccountDetailInstance> CREATOR;

	static {
		CREATOR = new Parcelable.Creator<AccountDetailInstance>() {

			@Override
			public AccountDetailInstance createFromParcel(Parcel source) {
				return new AccountDetailInstance(source);
			}

			@Override
			public AccountDetailInstance[] newArray(int size) {
				return new AccountDetailInstance[size];
			}

		};
	}

	private AccountDetailInstance(Parcel source) {
		super(source);
	}

	public AccountDetailInstance(AccountDetailInstanceTableDescriptor descriptor) {
		super(descriptor);
	}

}
