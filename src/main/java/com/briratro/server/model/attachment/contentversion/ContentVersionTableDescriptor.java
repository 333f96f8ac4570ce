/*
 * Describes the ContentVersion table, which holds the versioned file bodies belonging to a
 * ContentDocument. It supplies the table's columns, its row class, its pull synchronizer and a
 * dedicated last-modified key. It does not override isAutoIncrementKey.
 */
package com.briratro.server.model.attachment.contentversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.database.persist.synchronize.ContentVersionPull;
import com.briratro.server.database.persist.synchronize.SynchronizePull;
import com.briratro.server.model.general.ModifiableTableDescriptor;

public class ContentVersionTableDescriptor extends ModifiableTableDescriptor
{
	/**
	 * Returned by getLastModifiedKey. Each descriptor here that sets one uses a different string.
	 */
	public static final String LASTMODIFIED = "com.briratro.server.model.content.version.lastmodified";

	protected ContentVersionTableDescriptor(Parcel in)
	{
		super(in);
	}

	public static final Parcelable.Creator<ContentVersionTableDescriptor> CREATOR = new Parcelable.Creator<ContentVersionTableDescriptor>()
	{
		@Override
		public ContentVersionTableDescriptor createFromParcel(Parcel in)
		{
			return new ContentVersionTableDescriptor(in);
		}

		@Override
		public ContentVersionTableDescriptor[] newArray(int size)
		{
			return new ContentVersionTableDescriptor[size];
		}
	};

	public ContentVersionTableDescriptor()
	{
		super("ContentVersion", false);
	}	

	@Override
	public void describeFields()
	{
		super.describeFields();

		// Most columns here take false, false, true, false. ContentDocumentId takes the same
		// arguments as in the link table.
		describeField("FirstPublishLocationId", false, 1, false, false, true, false, false);
		describeField("ContentDocumentId", false, 1, false, true, false, true, false);
		describeField("Title", false, 3, false, false, true, false, false);
		describeField("Description", false, 3, false, false, true, false, false);
		describeField("PathOnClient", false, 3, false, false, true, false, false);
		describeField("ContentLocation", false, 3, false, false, true, false, false);
		describeField("ReasonForChange", false, 3, false, false, true, false, false);
		// Described as a regular column here, whereas ContentDocumentTableDescriptor declares
		// VersionData as local-only.
		describeField("VersionData", false, 4, false, false, true, true, false);
	}

	@Override
	public ContentVersion createObject()
	{
		return new ContentVersion(this);
	}

	@Override
	public SynchronizePull createSynchronizePull()
	{
		return new ContentVersionPull();
	}

	@Override
	public String getLastModifiedKey()
	{
		return LASTMODIFIED;
	}
}
