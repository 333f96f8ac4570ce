/*
 * Binds the abstract File model to Attachment rows, reading body, size, content type, description,
 * name and parent id from fields named Body, Size, ContentType, Description, Name and ParentId.
 * Retrieval uses this object's own table, filtered by its Id. Signature files go into the app's
 * internal files directory, inside a folder named after the parent id.
 */
package com.briratro.server.model.attachment;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBField;
import com.briratro.server.JBBTableDescriptor;

import java.io.IOException;
import java.net.URLEncoder;

public class Attachment extends File {
    public static final String          SIGNATUREPREFIX = "Signature";

    @Override
    public JBBField getBodyField () {
        return findJBBField ("Body");
    }

    @Override
    public JBBField getSizeField () {
        return findJBBField ("Size");
    }

    @Override
    public JBBField getContentTypeField () {
        return findJBBField ("ContentType");
    }

    @Override
    public JBBField getDescriptionField () {
        return findJBBField ("Description");
    }

    @Override
    public String getBodyFieldName () {
        return "Body";
    }

    @Override
    public String getSizeFieldName () {
        return "Size";
    }

    @Override
    public String getName () {
        return findJBBField ("Name").getValueAsString ();
    }

    @Override
    public String getLinkedId () {
        return findJBBField ("ParentId").getValueAsString ();

    }

    @Override
    public String getRetrieveWhere () {
        // The id is quoted inline into the where clause, so an id of abc gives Id = 'abc'.
        return "Id = '" + getId() + "'";
    }

    @Override
    public JBBTableDescriptor getRetrieveTableDesc () {
        return getTabledesc ();
    }

    @Override
    public java.io.File getSignatureSavePath (final Context context) throws IOException {
        String folderName = getLinkedId ();
        // URL-encoding keeps the name to a single path segment; for example, "a b/c" becomes
        // "a+b%2Fc".
        String name = URLEncoder.encode (getName (), "UTF-8");
        java.io.File dir = context.getFilesDir ();
        java.io.File item = new java.io.File (dir, folderName);

        // mkdir creates only the last folder and its result is ignored, so a folder that already
        // exists is fine.
        item.mkdir ();

        return new java.io.File (item, name);
    }

    public Attachment (final JBBTableDescriptor tabledesc) {
        super (tabledesc);
    }

    private Attachment (final Parcel in) {
        super (in);
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        public Attachment createFromParcel (final Parcel in) {
            return new Attachment (in);
        }

        public Attachment[] newArray (final int size) {
            return new Attachment[size];
        }
    };
}
