/*
 * A permission record whose data and parcel handling stay in ModifiableJBBObject; each constructor
 * only forwards to it.
 */
package com.briratro.server.model.permission;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableJBBObject;

public class Permission extends ModifiableJBBObject {

    /**
     * Android reads this field by its exact name, CREATOR, to turn a parcel back into a
     * Permission; newArray gives typed arrays.
     */
    public static final Parcelable.Creator<Permission> CREATOR = new Parcelable.Creator<Permission>() {
        public Permission createFromParcel(Parcel in) {
            return new Permission(in);
        }

        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };

    private Permission(Parcel in) {
        super(in);
    }

    public Permission(PermissionTableDescriptor descriptor) {
        super(descriptor);
    }
}
