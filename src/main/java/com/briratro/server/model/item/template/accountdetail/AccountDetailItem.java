/*
 * Account detail item template with no fields of its own.
 * AccountDetailItemTableDescriptor.createObject builds one, and CREATOR rebuilds one from a Parcel
 * through ItemTemplate.
 */
package com.briratro.server.model.item.template.accountdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.template.ItemTemplate;

public class AccountDetailItem extends ItemTemplate {
	/**
	 * Static field Android reads when unparceling; newArray returns an array of null slots.
	 */
	public static final Parcelable.Creator<AccountDetailItem> CREATOR = new Parcelable.Creator<AccountDetailItem>() {
        
		@Override
        public AccountDetailItem createFromParcel(Parcel source) {
            return new AccountDetailItem(source);
        }

        @Override
        public AccountDetailItem[] newArray(int size) {
            return new AccountDetailItem[size];
        }
    };

    


   

	public AccountDetailItem(AccountDetailItemTableDescriptor itd) {
		super(itd);
	}
	

	private AccountDetailItem(Parcel source) {
		super(source);
	}

}
