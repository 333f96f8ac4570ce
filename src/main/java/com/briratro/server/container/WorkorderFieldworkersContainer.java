/*
 * WorkorderFieldworkersContainer pairs one work order's id and name with its list of fieldworkers
 * and a selection flag, and can be passed through an Android Parcel. setChecked keeps the work
 * order's flag in step with its fieldworkers' flags.
 */
package com.briratro.server.container;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.fieldworker.Fieldworker;

import java.util.ArrayList;
import java.util.List;

public class WorkorderFieldworkersContainer implements Parcelable {
    public boolean isSelected;
    public String workorderId;
    public String workorderName;
    public List<Fieldworker> fieldworkers;

    public WorkorderFieldworkersContainer(String wid, String wname) {
        isSelected = true;
        workorderId = wid;
        workorderName = wname;
        fieldworkers = new ArrayList<>();
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other corrupts the object.
     */
    private WorkorderFieldworkersContainer(Parcel in) {
        isSelected = (in.readInt() == 1);
        workorderId = in.readString();
        workorderName = in.readString();
        fieldworkers = in.createTypedArrayList(Fieldworker.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(isSelected? 1: 0);
        parcel.writeString(workorderId);
        parcel.writeString(workorderName);
        parcel.writeTypedList(fieldworkers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkorderFieldworkersContainer> CREATOR = new Creator<WorkorderFieldworkersContainer>() {
        @Override
        public WorkorderFieldworkersContainer createFromParcel(Parcel in) {
            return new WorkorderFieldworkersContainer(in);
        }

        @Override
        public WorkorderFieldworkersContainer[] newArray(int size) {
            return new WorkorderFieldworkersContainer[size];
        }
    };

    /**
     * A null index sets every fieldworker's flag; otherwise only the one at that index changes,
     * and an index out of range throws.
     */
    public void setChecked(boolean checked, Integer index) {
        if (index != null) {
            fieldworkers.get(index).isSelected = checked;
        }

        boolean isAllChecked = true;
        for (Fieldworker fieldworker : fieldworkers) {
            if (index == null) {
                fieldworker.isSelected = checked;
            }
            // Once one unselected fieldworker is seen, isAllChecked stays false; for example flags
            // true, false, true give false, and an empty list gives true.
            if (isAllChecked && fieldworker.isSelected) {
                continue;
            }
            isAllChecked = false;
        }
        isSelected = isAllChecked;
    }
}
