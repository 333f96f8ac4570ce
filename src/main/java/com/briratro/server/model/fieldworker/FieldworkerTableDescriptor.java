/*
 * Describes the Fieldworker table: its columns, the object each row becomes, the puller used to
 * synchronise it and the key for its last-modified value. The column list is built in
 * describeFields, after the inherited fields. The private parcel constructor and CREATOR let the
 * descriptor itself be carried in a Parcel.
 */
package com.briratro.server.model.fieldworker;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.database.persist.synchronize.FieldworkerPull;
import com.briratro.server.model.general.ModifiableTableDescriptor;

public class FieldworkerTableDescriptor extends ModifiableTableDescriptor {

    public static final String LASTMODIFIED = "com.briratro.server.model.fieldworker.lastmodified";

    private FieldworkerTableDescriptor(Parcel in) {
        super(in);
    }

    public FieldworkerTableDescriptor() {
        super("Fieldworker", true);
    }

    @Override
    public void describeFields() {

        // Inherited fields are described before this table's own ones.
        super.describeFields();

        // Name is the only field here given false as the second argument.
        describeField("Name", false, 3);
        describeField("Mobile_Permission", true, 3);
        describeField("Team_Note", true, 3);
        describeField("Email", true, 3);
        describeField("Mobile_Phone", true, 3);
        describeField("Profile", true, 3);
        describeField("Status", true, 5, false, true, false, true, false);
        describeField("Crew_Support", true, 2);
        describeField("Bucket", true, 2, false, false, false, true, true);
        describeField("Crew_Leader", true, 1);
        // Its string value is the key Fieldworker.setDivisionFrom looks up in the divisions map.
        describeField("Division", true, 1);
        // Declared through describeLocalOnlyField rather than describeField, with its own argument
        // list.
        describeLocalOnlyField("Local_Crew_Leader", 1, true);
        describeField("Location__Latitude", true, 8, true, true, true, false, false);
        describeField("Location__Longitude", true, 8, true, true, true, false, false);

    }

    @Override
    public Fieldworker createObject() {
        // Each row built here becomes a Fieldworker that is handed this descriptor.
        return new Fieldworker(this);
    }

    @Override
    public FieldworkerPull createSynchronizePull() {
        return new FieldworkerPull();
    }

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    @Override
    public boolean ignoreInvisible() {
        // Returns true, as the time block descriptor does; the activity descriptor does not
        // override this.
        return true;
    }

    public static final Parcelable.Creator<FieldworkerTableDescriptor> CREATOR = new Parcelable.Creator<FieldworkerTableDescriptor>() {
        public FieldworkerTableDescriptor createFromParcel(Parcel in) {
            return new FieldworkerTableDescriptor(in);
        }

        public FieldworkerTableDescriptor[] newArray(int size) {
            return new FieldworkerTableDescriptor[size];
        }
    };

}
