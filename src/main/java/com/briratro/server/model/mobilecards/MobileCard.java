/*
 * Represents one mobile card record. It is built from a MobileCardTableDescriptor, or rebuilt from
 * a Parcel through CREATOR when passed between Android components.
 */
package com.briratro.server.model.mobilecards;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class MobileCard extends JBBObject {

    public static final String NAME = "com.briratro.server.model.mobilecard.name";

    /**
     * Android finds this static CREATOR field by name. createFromParcel hands the parcel to the
     * private constructor, and newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<MobileCard> CREATOR = new Parcelable.Creator<MobileCard>() {
        public MobileCard createFromParcel(Parcel in) {
            return new MobileCard(in);
        }

        public MobileCard[] newArray(int size) {
            return new MobileCard[size];
        }
    };

    // private constructor for use by parcelable
    private MobileCard(Parcel p) {
        super(p);
    }

    public MobileCard(MobileCardTableDescriptor descriptor) {
        super(descriptor);
    }
}
