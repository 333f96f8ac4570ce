/*
 * Row object for the ContentDocumentLink table, adding no behaviour to JBBObject. Instances come
 * from ContentDocumentLinkTableDescriptor.createObject, or are rebuilt from a Parcel through
 * CREATOR.
 */
package com.briratro.server.model.attachment.contentversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.model.JBBObject;

public class ContentDocumentLink extends JBBObject
{
	public static final Parcelable.Creator<ContentDocumentLink> CREATOR = new Parcelable.Creator<ContentDocumentLink>() 
	{
		@Override
		public ContentDocumentLink createFromParcel(Parcel in) 
		{
			return new ContentDocumentLink(in);
		}

		@Override
		public ContentDocumentLink[] newArray(int size) 
		{
			return new ContentDocumentLink[size];
		}
	};

	private ContentDocumentLink(Parcel in) 
	{
		super(in);
	}

	public ContentDocumentLink(JBBTableDescriptor tableDescription)
	{
		super(tableDescription);
	}

}
