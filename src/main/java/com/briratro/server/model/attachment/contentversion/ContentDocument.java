/*
 * Binds a ContentDocument record to its file on the device. The record's body is fetched from the
 * ContentVersion table by document id, with IsLatest required to be true. The saved file goes in a
 * folder named after the linked record, under the app's files directory. The rest of the class
 * maps the generic file accessors to this table's columns (Title, FileExtension, VersionData,
 * ContentSize, Description).
 */
package com.briratro.server.model.attachment.contentversion;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.attachment.File;

import java.io.IOException;
import java.net.URLEncoder;

public class ContentDocument extends File
{
	/**
	 * Holds the same string as ContentDocumentTableDescriptor.CONTENTDOCUMENT.
	 */
	public static final String CONTENTDOCUMENT = "com.briratro.server.model.content.document";

	/**
	 * Android unparcels this class through this public static CREATOR, which is the only caller of
	 * the private Parcel constructor.
	 */
	public static final Parcelable.Creator<ContentDocument> CREATOR = new Parcelable.Creator<ContentDocument>() 
	{
		@Override
		public ContentDocument createFromParcel(Parcel in) 
		{
			return new ContentDocument(in);
		}

		@Override
		public ContentDocument[] newArray(int size) 
		{
			return new ContentDocument[size];
		}
	};
	
	private ContentDocument(Parcel in) 
	{
		super(in);
	}

	public ContentDocument(JBBTableDescriptor tableDescription)
	{
		super(tableDescription);
	}

	/**
	 * Selects only the newest version row, e.g. id abc gives: ContentDocumentId = 'abc' AND
	 * IsLatest = true.
	 */
	@Override
	public String getRetrieveWhere()
	{
		return "ContentDocumentId = '" + getId() + "' AND IsLatest = true";
	}

	/**
	 * The where clause above runs against this ContentVersion descriptor, not the ContentDocument
	 * table.
	 */
	@Override
	public JBBTableDescriptor getRetrieveTableDesc()
	{
		return JBBTableDescriptorFactory.getContentVersionTableDescription();
	}

	@Override
	public java.io.File getSignatureSavePath(Context context) throws IOException
	{
		// Files are stored in a directory named after the linked record
		String linkedId = getLinkedId();

		// The title is URL-encoded so it is usable as one path segment, e.g. "My file.pdf" becomes
		// "My+file.pdf". An unsupported charset would throw UnsupportedEncodingException, which is
		// why the method declares IOException.
		String idPart = URLEncoder.encode(getName(), "UTF-8");
		java.io.File destinationDir = context.getFilesDir();

		java.io.File signatureSavePath = new java.io.File(destinationDir, linkedId);
		// Only the last level is created, because getFilesDir already exists. An existing folder
		// is left as it is.
		signatureSavePath.mkdir();

		java.io.File returnPath = new java.io.File(signatureSavePath, idPart);

		return returnPath;
	}

	@Override
	public String getName()
	{
		return findJBBField("Title").getValueAsString();
	}
		
	/**
	 * LinkedEntityId is a column of ContentDocumentLink, not of ContentDocument, so it is read as
	 * an aliased value and not through findJBBField.
	 */
	@Override
	public String getLinkedId()
	{
		return findAliasedValue("LinkedEntityId");		
	}
	
	@Override
	public JBBField getContentTypeField()
	{
		return findJBBField("FileExtension");
	}

	@Override
	public JBBField getBodyField()
	{
		return findJBBField("VersionData");
	}

	@Override
	public JBBField getSizeField()
	{
		return findJBBField("ContentSize");
	}
	
	@Override
	public JBBField getDescriptionField() 
	{
		return findJBBField("Description");
	}	
	
	/**
	 * Must match the column that getBodyField looks up; the same applies to getSizeFieldName and
	 * getSizeField.
	 */
	@Override
	public String getBodyFieldName()
	{
		return "VersionData";
	}
	
	@Override
	public String getSizeFieldName()
	{
		return "ContentSize";
	}
}
