/*
 * Describes the Time_Block_Activity table, four columns on top of the inherited ones, and turns
 * each row into a TimeBlockActivity. Unlike the two time block and fieldworker descriptors, it
 * extends JBBTableDescriptor directly and does not override ignoreInvisible. It still supplies its
 * own last-modified key.
 */
package com.briratro.server.model.fieldworkertimeblock.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;

public class TimeBlockActivityTableDescriptor extends JBBTableDescriptor {

    public static final String LASTMODIFIED = "com.briratro.server.model.fieldworker.timeblock.activity.lastmodified";

    private TimeBlockActivityTableDescriptor(Parcel in) {
        super(in);
    }

    public TimeBlockActivityTableDescriptor() {
        super("Time_Block_Activity", true);
    }

    @Override
    public void describeFields() {
        super.describeFields();
        // Name is the only column given false as the second argument; the other three share
        // identical arguments.
        describeField("Name", false, 3);
        describeField("Default_Travel", true, 2);
        describeField("Default_Labor", true, 2);
        describeField("Track_As_Travel", true, 2);
    }

    @Override
    public TimeBlockActivity createObject() {
        // Each row built here becomes a TimeBlockActivity handed this descriptor.
        return new TimeBlockActivity(this);
    }

    @Override
    public String getLastModifiedKey() {
        // Each descriptor here returns a different key, so last-modified values for the three
        // tables are kept apart.
        return LASTMODIFIED;
    }

    public static final Parcelable.Creator<TimeBlockActivityTableDescriptor> CREATOR = new Parcelable.Creator<TimeBlockActivityTableDescriptor>() {
        public TimeBlockActivityTableDescriptor createFromParcel(Parcel in) {
            return new TimeBlockActivityTableDescriptor(in);
        }

        public TimeBlockActivityTableDescriptor[] newArray(int size) {
            return new TimeBlockActivityTableDescriptor[size];
        }
    };

}
