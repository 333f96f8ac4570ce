/*
 * Describes the Contact table: its name, phone, email and account columns, its row class, its
 * last-modified key, an auto-increment key and ignoreInvisible returning true. Rows are built as
 * Contact objects, and parcelled copies are rebuilt through CREATOR.
 */
package com.briratro.server.model.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class ContactTableDescriptor extends ModifiableTableDescriptor
{
	public static final String LASTMODIFIED = "com.briratro.server.model.contact.lastmodified";

	public static final Parcelable.Creator<ContactTableDescriptor> CREATOR = new Parcelable.Creator<ContactTableDescriptor>()
	{
		@Override
		public ContactTableDescriptor createFromParcel(Parcel in)
		{
			return new ContactTableDescriptor(in);
		}

		@Override
		public ContactTableDescriptor[] newArray(int size)
		{
			return new ContactTableDescriptor[size];
		}
	};
	
	/**
	 * Private, so a Parcel can only be turned into a descriptor through CREATOR.
	 */
	private ContactTableDescriptor(Parcel in)
	{
		super(in);
	}		
		
	public ContactTableDescriptor()
	{
		super("Contact", false);
	}
	
	@Override
	public void describeFields()
	{
		// Name is the only column with false for the first and third flags. Description is the
		// only one whose last flag is true.
		super.describeFields();
		
		describeField("Title", false, 3, true, true, true, true, false);
		describeField("Name", false, 3, false, true, false, true, false);
		describeField("FirstName", false, 3, true, true, true, true, false);
		describeField("LastName", false, 3, true, true, true, true, false);
		describeField("Phone", false, 3, true, true, true, true, false);
		describeField("MobilePhone", false, 3, true, true, true, true, false);		
		describeField("Email", false, 3, true, true, true, true, false);
		describeField("Description", false, 3, true, true, true, true, true);
		describeField("AccountId", false, 1, true, true, true, true, false);
	}
	
	@Override
	public Contact createObject()
	{
		return new Contact(this);
	}
	
	@Override
	public boolean isAutoIncrementKey() 
	{
		return true;
	}

	@Override
	public String getLastModifiedKey()
	{
		return LASTMODIFIED;
	}

	/**
	 * This is the only descriptor shown here that overrides ignoreInvisible.
	 */
	@Override
	public boolean ignoreInvisible()
	{
		return true;
	}	
}
