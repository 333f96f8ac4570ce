/*
 * Describes the ContentDocumentLink table: its two reference columns, its row class, its pull
 * synchronizer and its auto-increment key. Unlike the other descriptors here, it extends
 * JBBTableDescriptor directly.
 */
package com.briratro.server.model.attachment.contentversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.persist.synchronize.ContentDocumentLinkPull;
import com.briratro.server.database.persist.synchronize.SynchronizePull;

public class ContentDocumentLinkTableDescriptor extends JBBTableDescriptor
{

	protected ContentDocumentLinkTableDescriptor(Parcel in)
	{
		super(in);
	}

	public static final Parcelable.Creator<ContentDocumentLinkTableDescriptor> CREATOR =
		new Parcelable.Creator<ContentDocumentLinkTableDescriptor>()
	{
		@Override
		public ContentDocumentLinkTableDescriptor createFromParcel(Parcel in)
		{
			return new ContentDocumentLinkTableDescriptor(in);
		}

		@Override
		public ContentDocumentLinkTableDescriptor[] newArray(int size)
		{
			return new ContentDocumentLinkTableDescriptor[size];
		}
	};
	
	public ContentDocumentLinkTableDescriptor()
	{
		super("ContentDocumentLink", false);
	}

	/**
	 * Calls super first so the base columns are described before the two link ends,
	 * ContentDocumentId and LinkedEntityId. Both are given identical arguments.
	 */
	@Override
	public void describeFields()
	{
		super.describeFields();
		
		describeField("ContentDocumentId", false, 1, false, true, false, true, false);	
		describeField("LinkedEntityId", false, 1, false, true, false, true, false);	
	}
	
	@Override
	public ContentDocumentLink createObject()
	{
		return new ContentDocumentLink(this);
	}

	/**
	 * Each pull created here is a new ContentDocumentLinkPull instance.
	 */
	@Override
	public SynchronizePull createSynchronizePull()
	{
		return new ContentDocumentLinkPull();
	}

	@Override
	public boolean isAutoIncrementKey() 
	{
		return true;
	}

}
