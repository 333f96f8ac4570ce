/*
 * Table description for Account_Detail_Item. It does not override describeFields, so it keeps
 * exactly the columns from ItemTemplateTableDescriptor. It builds AccountDetailItem objects and
 * supplies a last-modified key of its own.
 */
package com.briratro.server.model.item.template.accountdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.template.ItemTemplateTableDescriptor;

public class AccountDetailItemTableDescriptor extends ItemTemplateTableDescriptor {
	

	public static final Parcelable.Creator<AccountDetailItemTableDescriptor> CREATOR = new Parcelable.Creator<AccountDetailItemTableDescriptor>() {
	    
		@Override
	    public AccountDetailItemTableDescriptor createFromParcel(Parcel source) {
	        return new AccountDetailItemTableDescriptor(source);
	    }
	
	    @Override
	    public AccountDetailItemTableDescriptor[] newArray(int size) {
	        return new AccountDetailItemTableDescriptor[size];
	    }
	};

	/**
	 * Distinct from the keys in the other template descriptors, so each template type gets its own
	 * last-modified entry.
	 */
	public static final String LASTMODIFIED = "com.briratro.server.model.item.template.account.lastmodified";
		
	private AccountDetailItemTableDescriptor(Parcel source) {
		super(source);
	}


	
	public AccountDetailItemTableDescriptor() {
		super("Account_Detail_Item", true);
	}

	@Override
	public AccountDetailItem createObject() {
		// The new item is bound to this descriptor.
		return new AccountDetailItem(this);
	}
	
	@Override
	public String getLastModifiedKey() {
	    return LASTMODIFIED;
	}
	
	
}
