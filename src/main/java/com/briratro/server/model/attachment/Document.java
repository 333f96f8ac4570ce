/*
 * Binds the abstract File model to Document rows. Body maps to data, content type to
 * fileExtension, name to title and linked id to objectId, and there is an extra accessor for
 * objectType. Unlike Attachment, retrieval uses the shared document descriptor from
 * JBBTableDescriptorFactory, and the retrieve clause is the raw objectId value, not an Id
 * comparison. Signature files go into the app's internal files directory, inside a folder named
 * after objectId.
 */
package com.briratro.server.model.attachment;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;

import java.io.IOException;
import java.net.URLEncoder;

public class Document extends File {
    public static final String DOCUMENT = "com.briratro.server.model.document";

    @Override
    public JBBField getBodyField () {
        return findJBBField ("data");
    }

    @Override
    public JBBField getSizeField () {
        return findJBBField ("Size");
    }

    @Override
    public JBBField getContentTypeField () {
        // The content type here is a file extension, which File.createOpenFileIntent maps to a
        // MIME type; for example, pdf becomes application/pdf.
        return findJBBField ("fileExtension");
    }

    @Override
    public JBBField getDescriptionField () {
        return findJBBField ("description");
    }

    @Override
    public String getBodyFieldName () {
        return "data";
    }

    @Override
    public String getSizeFieldName () {
        return "Size";
    }

    @Override
    public String getName () {
        return findJBBField ("title").getValueAsString ();
    }

    @Override
    public String getLinkedId () {
        return findJBBField ("objectId").getValueAsString ();
    }

    public String getObjectType () {
        return findJBBField ("objectType").getValueAsString ();
    }

    @Override
    public String getRetrieveWhere () {
        return findJBBField ("objectId").getValueAsString ();
    }

    @Override
    public JBBTableDescriptor getRetrieveTableDesc () {
        return JBBTableDescriptorFactory.getDocumentTableDescription();
    }

    @Override
    public java.io.File getSignatureSavePath (final Context context) throws IOException {
        String folderName = getLinkedId ();
        // URL-encoding keeps the title to a single file name; for example, "a b" becomes "a+b".
        String name = URLEncoder.encode (getName (), "UTF-8");
        java.io.File dir = context.getFilesDir ();
        java.io.File item = new java.io.File (dir, folderName);

        // mkdir creates only the folder named after objectId, and its result is ignored.
        item.mkdir ();

        return new java.io.File (item, name);
    }

    public Document (final JBBTableDescriptor tabledesc) {
        super (tabledesc);
    }

    private Document (final Parcel in) {
        super (in);
    }

    public static final Parcelable.Creator<Document> CREATOR = new Parcelable.Creator<Document>() {
        public Document createFromParcel (final Parcel in) {
            return new Document (in);
        }

        public Document[] newArray (final int size) {
            return new Document[size];
        }
    };
}
