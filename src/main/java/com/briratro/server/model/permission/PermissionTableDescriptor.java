/*
 * Describes the Permission table. It adds Name, Object_Type and Read to the inherited columns, and
 * creates Permission rows. CREATOR rebuilds the descriptor from a Parcel.
 */
package com.briratro.server.model.permission;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class PermissionTableDescriptor extends ModifiableTableDescriptor {

    public static final Parcelable.Creator<PermissionTableDescriptor> CREATOR = new Parcelable.Creator<PermissionTableDescriptor>() {
        public PermissionTableDescriptor createFromParcel(Parcel in) {
            return new PermissionTableDescriptor(in);
        }

        public PermissionTableDescriptor[] newArray(int size) {
            return new PermissionTableDescriptor[size];
        }
    };

    private PermissionTableDescriptor(Parcel p) {
        super(p);
    }

    public PermissionTableDescriptor() {
        super("Permission", true);
    }

    public Permission createObject() {
        // Permission is in this same package, so no import is needed.
        return new Permission(this);
    }

    public void describeFields() {
        // Without this call, the inherited columns would be left undescribed.
        super.describeFields();

        describeField("Name", false, 3);
        describeField("Object_Type", true, 3);
        // Read is the only column here using the overload with five extra flags, and the only one
        // with code 2.
        describeField("Read", true, 2, false, false, true, false, false);
    }
}
