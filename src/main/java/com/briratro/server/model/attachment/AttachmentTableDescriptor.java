/*
 * Describes the Attachment table. It declares Name, ContentType, Description, Body, ParentId and
 * LastModifiedDate with describeField, and Size, IsLocalDeleted and ParentType as local-only
 * columns. It creates Attachment objects bound to itself, supplies an AttachmentPull for
 * synchronization, reports auto-incremented keys and can be rebuilt from a Parcel through CREATOR.
 */
package com.briratro.server.model.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.database.persist.synchronize.AttachmentPull;
import com.briratro.server.model.general.ModifiableTableDescriptor;

public class AttachmentTableDescriptor extends ModifiableTableDescriptor {
    public AttachmentTableDescriptor() {
        super ("Attachment", false);
    }

    public void describeFields () {
        super.describeFields ();
        describeField ("Name", false, 3, true, true, true, true, false);
        describeField ("ContentType", false, 3, true, true, true, true, false);
        describeField ("Description", false, 3, true, true, true, true, false);
        // Body first holds base64 content. File.saveToDisk then replaces it with the path of the
        // written file.
        describeField ("Body", false, 4, true, true, true, true, false);
        describeField ("ParentId", false, 1);
        describeField ("LastModifiedDate", false, 11);
        // Size is only stored locally. File.saveToDisk fills it with the written file's length in
        // KB.
        describeLocalOnlyField ("Size", 7, true);
        describeLocalOnlyField ("IsLocalDeleted", 2, true);
        describeLocalOnlyField ("ParentType", 3, true);
    }

    public boolean isAutoIncrementKey () {
        return true;
    }

    public Attachment createObject () {
        return new Attachment (this);
    }

    public AttachmentPull createSynchronizePull () {
        return new AttachmentPull ();
    }

    protected AttachmentTableDescriptor (final Parcel in) {
        super (in);
    }

    public static final Parcelable.Creator<AttachmentTableDescriptor> CREATOR = new Parcelable.Creator<AttachmentTableDescriptor>() {
        public AttachmentTableDescriptor createFromParcel (final Parcel in) {
            return new AttachmentTableDescriptor (in);
        }

        public AttachmentTableDescriptor[] newArray (final int size) {
            return new AttachmentTableDescriptor[size];
        }
    };
}
