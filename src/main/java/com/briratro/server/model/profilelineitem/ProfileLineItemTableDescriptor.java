/*
 * Describes the Profile_Line_Item table. The constructor names the table, describeFields registers
 * its columns after the inherited ones, and createObject builds ProfileLineItem objects bound to
 * this descriptor. The descriptor itself can be rebuilt from a Parcel through CREATOR.
 */
package com.briratro.server.model.profilelineitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;

public class ProfileLineItemTableDescriptor extends JBBTableDescriptor {

    public final static Parcelable.Creator<ProfileLineItemTableDescriptor> CREATOR = new Parcelable.Creator<ProfileLineItemTableDescriptor>() {

        @Override
        public ProfileLineItemTableDescriptor createFromParcel(Parcel source) {
            return new ProfileLineItemTableDescriptor(source);
        }

        @Override
        public ProfileLineItemTableDescriptor[] newArray(int size) {
            return new ProfileLineItemTableDescriptor[size];
        }
    };

    public final static String LASTMODIFIED = "com.briratro.server.model.fieldpermission.lastmodified";

    private ProfileLineItemTableDescriptor(Parcel source) {
        super(source);
    }

    public ProfileLineItemTableDescriptor() {

        super("Profile_Line_Item", true);
    }

    @Override
    public void describeFields() {

        // Calling super first keeps the inherited field descriptions ahead of the eight columns
        // added below, which are registered in exactly this order.
        super.describeFields();

        describeField("Name", false, 3);
        describeField("Field_Name", true, 3);
        describeField("Object_Type", true, 3);
        describeField("Profile", true, 3);
        describeField("Create", true, 2);
        describeField("Read", true, 2);
        describeField("Edit", true, 2);
        describeField("Required", true, 2);
    }

    @Override
    public ProfileLineItem createObject() {
        // Each call returns a new ProfileLineItem that is tied to this descriptor.
        return new ProfileLineItem(this);
    }


    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

}
