/*
 * Describes the Fieldworker_Time_Block table: its server columns, the local-only columns appended
 * after them and the object each row becomes. It supplies its own last-modified key and hides
 * invisible rows like the fieldworker descriptor. Unlike the other two descriptors, it also
 * reports an auto-increment key.
 */
package com.briratro.server.model.fieldworkertimeblock;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class FieldworkerTimeBlockTableDescriptor extends ModifiableTableDescriptor {

    public static final String LASTMODIFIED = "com.briratro.server.model.fieldworker.timeblock.lastmodified";

    private FieldworkerTimeBlockTableDescriptor(Parcel in) {
        super(in);
    }

    public FieldworkerTimeBlockTableDescriptor() {
        super("Fieldworker_Time_Block", true);
    }

    @Override
    public void describeFields() {
        // Inherited fields come first, then the server columns, then the local-only ones.
        super.describeFields();
        describeField("Action", true, 5);
        describeField("Description", true, 5, true, true, true, true, false);
        describeField("Start_Date", true, 11, true, true, true, true, false);
        describeField("Finish_Date", true, 11, true, true, true, true, false);
        // Status, Work_Order, Time_Block_Activity and Is_Mobile share the same five trailing
        // flags, all true.
        describeField("Status", true, 1, true, true, true, true, true);
        describeField("Crew_Leader", true, 1);
        describeField("Fieldworker", true, 1);
        describeField("Work_Order", true, 1, true, true, true, true, true);
        // Its value supplies the key FieldworkerTimeBlock.setActivityFrom resolves against the
        // activity map.
        describeField("Time_Block_Activity", true, 1, true, true, true, true, true);
        describeField("Is_Mobile", true, 2, true, true, true, true, true);
        // Local-only columns, each described by a name, a number and a flag;
        // Automatic_Travel_Work_Order is the only one passed true.
        describeLocalOnlyField("max", 11, false);
        describeLocalOnlyField("sum_labour", 7, false);
        describeLocalOnlyField("Automatic_Travel_Work_Order", 1, true);
        describeLocalOnlyField("Fieldworker_Name", 3, false);
    }

    @Override
    public FieldworkerTimeBlock createObject() {
        // Each row built here becomes a FieldworkerTimeBlock handed this descriptor.
        return new FieldworkerTimeBlock(this);
    }

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    @Override
    public boolean ignoreInvisible() {
        return true;
    }

    @Override
    public boolean isAutoIncrementKey() {
        // Unlike the fieldworker and activity descriptors, this table reports an auto-increment
        // key.
        return true;
    }

    public static final Parcelable.Creator<FieldworkerTimeBlockTableDescriptor> CREATOR = new Parcelable.Creator<FieldworkerTimeBlockTableDescriptor>() {
        public FieldworkerTimeBlockTableDescriptor createFromParcel(Parcel in) {
            return new FieldworkerTimeBlockTableDescriptor(in);
        }

        public FieldworkerTimeBlockTableDescriptor[] newArray(int size) {
            return new FieldworkerTimeBlockTableDescriptor[size];
        }
    };

}
