/*
 * Describes the SE_Mobile_Card_Item table. It gives the table name and flag to
 * ModifiableTableDescriptor, adds its own columns after the inherited ones in describeFields, and
 * makes MobileCardItem as the row object. CREATOR rebuilds the descriptor from a Parcel.
 */
package com.briratro.server.model.mobilecards;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class MobileCardItemTableDescriptor extends ModifiableTableDescriptor {

    public static final Parcelable.Creator<MobileCardItemTableDescriptor> CREATOR = new Parcelable.Creator<MobileCardItemTableDescriptor>() {
        public MobileCardItemTableDescriptor createFromParcel(Parcel in) {
            return new MobileCardItemTableDescriptor(in);
        }

        public MobileCardItemTableDescriptor[] newArray(int size) {
            return new MobileCardItemTableDescriptor[size];
        }
    };

    private MobileCardItemTableDescriptor(Parcel p) {
        super(p);
    }

    public MobileCardItemTableDescriptor() {
        super("SE_Mobile_Card_Item", true);
    }

    public void describeFields() {
        // Without this call, the override would replace the superclass's column descriptions
        // rather than extend them.
        super.describeFields();

        // Every column here passes true. Mobile_Card and Detail_Template share code 1, Is_ReadOnly
        // and Is_Required share 2, and Item_Name, Help_Text and Condition share 3.
        describeField("Mobile_Card", true, 1);
        describeField("Item_Name", true, 3);
        describeField("SF_Fields", true, 5);
        describeField("Detail_Template", true, 1);
        describeField("Is_ReadOnly", true, 2);
        describeField("Is_Required", true, 2);
        describeField("Display_Sequence", true, 7);
        describeField("Help_Text", true, 3);
        describeField("Condition", true, 3);
    }

    /**
     * The covariant return type lets callers holding this descriptor get a MobileCardItem without
     * a cast.
     */
    public MobileCardItem createObject() {
        return new MobileCardItem(this);
    }
}
