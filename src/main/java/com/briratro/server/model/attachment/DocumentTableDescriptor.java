/*
 * Describes the Document table. It declares fileId, title, fileExtension, objectId, description,
 * objectType and data with describeField, and Size and IsLocalDeleted as local-only columns. It
 * creates Document objects bound to itself, supplies a DocumentPull for synchronization, reports
 * auto-incremented keys and can be rebuilt from a Parcel through CREATOR.
 */
package com.briratro.server.model.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.database.persist.synchronize.DocumentPull;
import com.briratro.server.model.general.ModifiableTableDescriptor;

public class DocumentTableDescriptor extends ModifiableTableDescriptor {
    public DocumentTableDescriptor() {
        super("Document", false);
    }

    public void describeFields() {
        super.describeFields();
        describeField ("fileId", false, 3, true, true, true, true, false);
        describeField ("title", false, 3, true, true, true, true, false);
        describeField ("fileExtension", false, 3, true, true, true, true, false);
        describeField ("objectId", false, 3, true, true, true, true, false);
        describeField ("description", false, 3, true, true, true, true, false);
        describeField ("objectType", false, 3, true, true, true, true, false);
        // Document.getBodyField reads data, and File.saveToDisk decodes its base64 content and
        // then puts the saved file's path there.
        describeField ("data", false, 4, true, true, true, true, false);
        // Size is only stored locally. File.saveToDisk fills it in KB after writing the decoded
        // data.
        describeLocalOnlyField ("Size", 7, true);
        describeLocalOnlyField ("IsLocalDeleted", 2, true);
    }

    public boolean isAutoIncrementKey () {
        return true;
    }

    public Document createObject () {
        return new Document (this);
    }

    public DocumentPull createSynchronizePull () {
        return new DocumentPull ();
    }

    protected DocumentTableDescriptor(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DocumentTableDescriptor> CREATOR = new Parcelable.Creator<DocumentTableDescriptor>() {
        public DocumentTableDescriptor createFromParcel(Parcel in) {
            return new DocumentTableDescriptor(in);
        }

        public DocumentTableDescriptor[] newArray(int size) {
            return new DocumentTableDescriptor[size];
        }
    };


}
