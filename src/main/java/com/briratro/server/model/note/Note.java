/*
 * A note record with no state beyond ModifiableJBBObject; CREATOR rebuilds one from a parcel
 * through the private constructor, while new notes start from a NoteTableDescriptor.
 */
package com.briratro.server.model.note;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableJBBObject;

public class Note extends ModifiableJBBObject {

    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    private Note(Parcel in) {
        super(in);
    }

    public Note(NoteTableDescriptor descriptor) {
        super(descriptor);
    }
}
