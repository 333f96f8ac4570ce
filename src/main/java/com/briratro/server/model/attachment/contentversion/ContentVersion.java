/*
 * Row object for the ContentVersion table, adding nothing to ModifiableJBBObject. Instances come
 * from ContentVersionTableDescriptor.createObject, or are rebuilt from a Parcel through CREATOR.
 */
package com.briratro.server.model.attachment.contentversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.model.general.ModifiableJBBObject;

public class ContentVersion extends ModifiableJBBObject
{

	public static final Parcelable.Creator<ContentVersion> CREATOR = new Parcelable.Creator<ContentVersion>()
	{
		@Override
		public ContentVersion createFromParcel(Parcel in)
		{
			return new ContentVersion(in);
		}

		@Override
		public ContentVersion[] newArray(int size)
		{
			return new ContentVersion[size];
		}
	};

	private ContentVersion(Parcel in)
	{
		super(in);
	}

	public ContentVersion(JBBTableDescriptor tableDescription)
	{
		super(tableDescription);
	}

}
