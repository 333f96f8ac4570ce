/*
 * Describes the Note table. It adds Title, Body and ParentId to the inherited columns, creates
 * Note rows, and reports an auto-increment key.
 */
package com.briratro.server.model.note;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class NoteTableDescriptor extends ModifiableTableDescriptor {

    public static final Parcelable.Creator<NoteTableDescriptor> CREATOR = new Parcelable.Creator<NoteTableDescriptor>() {
        public NoteTableDescriptor createFromParcel(Parcel in) {
            return new NoteTableDescriptor(in);
        }

        public NoteTableDescriptor[] newArray(int size) {
            return new NoteTableDescriptor[size];
        }
    };

    private NoteTableDescriptor(Parcel in) {
        super(in);
    }

    public NoteTableDescriptor() {
        // Passes false here, where the other ModifiableTableDescriptor subclasses in these files
        // pass true.
        super("Note", false);
    }

    public void describeFields() {
        super.describeFields();

        // All three columns pass false as the second argument. ParentId uses code 1, unlike the
        // two text-like entries with 3.
        describeField("Title", false, 3);

        describeField("Body", false, 3);

        describeField("ParentId", false, 1);
    }

    /**
     * Note lives in this same package, so no import is needed.
     */
    public Note createObject() {
        return new Note(this);
    }

    public boolean isAutoIncrementKey() {
        // Always true, so keys for this table are treated as auto-incremented.
        return true;
    }
}
