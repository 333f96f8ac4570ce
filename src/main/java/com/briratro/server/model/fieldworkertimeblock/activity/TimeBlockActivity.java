/*
 * Models one time block activity row with no state beyond what JBBObject holds, so its parcel form
 * is exactly the superclass's. The four string constants are namespaced keys under a shared
 * prefix.
 */
package com.briratro.server.model.fieldworkertimeblock.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class TimeBlockActivity extends JBBObject {

    public static final String ID = "com.briratro.server.model.time.block.activity.id";
    public static final String LABOUR = "com.briratro.server.model.time.block.activity.labour";
    public static final String TRAVEL = "com.briratro.server.model.time.block.activity.travel";
    public static final String TRACK = "com.briratro.server.model.time.block.activity.track";

    private TimeBlockActivity(Parcel in) {
        // Delegates all reading to JBBObject, so nothing extra must match on the write side.
        super(in);
    }

    public TimeBlockActivity(TimeBlockActivityTableDescriptor tableDescriptor) {
        // Used by TimeBlockActivityTableDescriptor.createObject for each row.
        super(tableDescriptor);
    }

    public static final Parcelable.Creator<TimeBlockActivity> CREATOR = new Parcelable.Creator<TimeBlockActivity>() {
        public TimeBlockActivity createFromParcel(Parcel in) {
            return new TimeBlockActivity(in);
        }

        public TimeBlockActivity[] newArray(int size) {
            return new TimeBlockActivity[size];
        }
    };

}
