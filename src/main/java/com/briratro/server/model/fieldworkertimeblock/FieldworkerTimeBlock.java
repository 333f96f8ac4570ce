/*
 * Models one fieldworker time block row and the TimeBlockActivity it points to. The activity is
 * set directly or resolved by setActivityFrom, using the row's Time_Block_Activity value as a map
 * key. It is carried through Parcel after the superclass data.
 */
package com.briratro.server.model.fieldworkertimeblock;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBField;
import com.briratro.server.model.fieldworkertimeblock.activity.TimeBlockActivity;
import com.briratro.server.model.general.ModifiableJBBObject;

import java.util.Map;

public class FieldworkerTimeBlock extends ModifiableJBBObject {

    private TimeBlockActivity activity;

    private FieldworkerTimeBlock(Parcel in) {
        super(in);
        // Read last, matching the write order in writeToParcel; both sides must change together.
        activity = in.readParcelable(TimeBlockActivity.class.getClassLoader());
    }

    public FieldworkerTimeBlock(FieldworkerTimeBlockTableDescriptor timeBlockTableDescriptor) {
        super(timeBlockTableDescriptor);
    }

    public void setActivityFrom(Map<String, TimeBlockActivity> activities) {
        JBBField activityLocalKeyField = findJBBField("Time_Block_Activity");

        // A missing field leaves the current activity in place; a value with no entry in the map
        // sets it to null.
        if (activityLocalKeyField != null) {
            activity = activities.get(activityLocalKeyField.getValueAsString());
        }

    }

    public TimeBlockActivity getActivity() {
        return activity;
    }

    public void setActivity(TimeBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Goes through the getter but writes the same field the parcel constructor restores.
        dest.writeParcelable(getActivity(), flags);
    }

    public static final Parcelable.Creator<FieldworkerTimeBlock> CREATOR = new Parcelable.Creator<FieldworkerTimeBlock>() {
        public FieldworkerTimeBlock createFromParcel(Parcel in) {
            return new FieldworkerTimeBlock(in);
        }

        public FieldworkerTimeBlock[] newArray(int size) {
            return new FieldworkerTimeBlock[size];
        }
    };

}
