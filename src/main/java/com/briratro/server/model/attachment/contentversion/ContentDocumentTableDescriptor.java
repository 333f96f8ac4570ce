/*
 * Describes the ContentDocument table: its synchronized columns, three local-only columns, its row
 * class ContentDocument, its ContentDocumentPull and an auto-increment key. It sets no
 * last-modified key, whereas ContentVersion and Contact do.
 */
package com.briratro.server.model.attachment.contentversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.database.persist.synchronize.ContentDocumentPull;
import com.briratro.server.model.general.ModifiableTableDescriptor;

public class ContentDocumentTableDescriptor extends ModifiableTableDescriptor
{
	public static final String CONTENTDOCUMENT = "com.briratro.server.model.content.document";

	protected ContentDocumentTableDescriptor(Parcel in)
	{
		super(in);
	}

	public static final Parcelable.Creator<ContentDocumentTableDescriptor> CREATOR = new Parcelable.Creator<ContentDocumentTableDescriptor>()
	{
		@Override
		public ContentDocumentTableDescriptor createFromParcel(Parcel in)
		{
			return new ContentDocumentTableDescriptor(in);
		}

		@Override
		public ContentDocumentTableDescriptor[] newArray(int size)
		{
			return new ContentDocumentTableDescriptor[size];
		}
	};

	public ContentDocumentTableDescriptor()
	{
		super("ContentDocument", false);
	}	

	@Override
	public void describeFields()
	{
		super.describeFields();

		// Title and Description take true for all four middle flags. The other synchronized
		// columns take false, true, false, true.
		describeField("LatestPublishedVersionId", false, 1, false, true, false, true, false);
		describeField("Title", false, 3, true, true, true, true, false);
		describeField("Description", false, 3, true, true, true, true, false);
		describeField("FileExtension", false, 3, false, true, false, true, false);
		describeField("ContentSize", false, 7, false, true, false, true, false);

		describeLocalOnlyField("IsLocalDeleted", 2, true);
		// ContentDocument.getBodyField and getBodyFieldName rely on this column name, so renaming
		// it here breaks body lookup.
		describeLocalOnlyField("VersionData", 4, true);
		describeLocalOnlyField("ParentType", 3, true);
	}

	@Override
	public ContentDocument createObject()
	{
		return new ContentDocument(this);
	}

	/**
	 * The return type is narrowed to ContentDocumentPull, so callers holding this class get the
	 * concrete type.
	 */
	@Override
	public ContentDocumentPull createSynchronizePull()
	{
		return new ContentDocumentPull();
	}

	@Override
	public boolean isAutoIncrementKey() 
	{
		return true;
	}

}
