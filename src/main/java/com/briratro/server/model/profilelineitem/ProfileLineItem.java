/*
 * Model object for a Profile_Line_Item row. It adds no state of its own, so both ways of building
 * it, from a descriptor or from a Parcel through CREATOR, just hand off to JBBObject.
 */
package com.briratro.server.model.profilelineitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class ProfileLineItem extends JBBObject {

    public final static String NAME = "com.briratro.server.model.profilelineitem.name";

    /**
     * Android rebuilds instances through this creator, which calls the private Parcel constructor.
     */
    public final static Parcelable.Creator<ProfileLineItem> CREATOR = new Parcelable.Creator<ProfileLineItem>() {

        @Override
        public ProfileLineItem createFromParcel(Parcel source) {
            return new ProfileLineItem(source);
        }

        @Override
        public ProfileLineItem[] newArray(int size) {
            return new ProfileLineItem[size];
        }
    };
    private ProfileLineItem(Parcel source) {
        super(source);
    }
    public ProfileLineItem(ProfileLineItemTableDescriptor tableDescriptor) {
        super(tableDescriptor);
    }
}
