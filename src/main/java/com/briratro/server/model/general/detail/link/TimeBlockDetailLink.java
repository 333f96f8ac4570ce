/*
 * Modifiable object linking a TimeBlockActivity to a DetailTemplate. It keeps both references in
 * fields and sends them through a Parcel after the parent's data. Copies receive them by reference
 * rather than as duplicates.
 */
package com.briratro.server.model.general.detail.link;

import android.os.Parcel;

import com.briratro.server.model.fieldworkertimeblock.activity.TimeBlockActivity;
import com.briratro.server.model.general.ModifiableJBBObject;
import com.briratro.server.model.general.detail.DetailTemplate;

public class TimeBlockDetailLink extends ModifiableJBBObject {
    public static final Creator<TimeBlockDetailLink> CREATOR = new Creator<TimeBlockDetailLink>() {
        @Override
        public TimeBlockDetailLink createFromParcel(Parcel in) {
            return new TimeBlockDetailLink(in);
        }

        @Override
        public TimeBlockDetailLink[] newArray(int size) {
            return new TimeBlockDetailLink[size];
        }
    };

    private DetailTemplate detailTemplate;
    private TimeBlockActivity timeBlockActivity;

    public TimeBlockDetailLink(TimeBlockDetailLinkTableDescriptor descriptor) {
        super(descriptor);
    }

    protected TimeBlockDetailLink(Parcel in) {
        super(in);

        // Reads mirror writeToParcel, detailTemplate first and then timeBlockActivity; either one
        // comes back null if null was written.
        detailTemplate = in.readParcelable(DetailTemplate.class.getClassLoader());
        timeBlockActivity = in.readParcelable(TimeBlockActivity.class.getClassLoader());
    }

    public DetailTemplate getDetailTemplate() {
        return detailTemplate;
    }

    public void setDetailTemplate(DetailTemplate detailTemplate) {
        this.detailTemplate = detailTemplate;
    }

    public TimeBlockActivity getTimeBlockActivity() {
        return timeBlockActivity;
    }

    public void setTimeBlockActivity(TimeBlockActivity timeBlockActivity) {
        this.timeBlockActivity = timeBlockActivity;
    }

    @Override
    public TimeBlockDetailLink copy() {
        // The cast depends on super.copy() producing a TimeBlockDetailLink. The two fields then
        // point at the same objects as the source's, so edits to them show through both.
        TimeBlockDetailLink copy = (TimeBlockDetailLink) super.copy();

        copy.timeBlockActivity = timeBlockActivity;
        copy.detailTemplate = detailTemplate;

        return copy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data must come before these two writes, matching the super(in) call that starts
        // the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(detailTemplate, flags);
        dest.writeParcelable(timeBlockActivity, flags);
    }
}
