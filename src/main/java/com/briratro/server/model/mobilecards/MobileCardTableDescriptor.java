/*
 * Describes the SE_Mobile_Card table. It names the table, adds seven columns after the inherited
 * ones, creates MobileCard rows, and answers true to ignoreInvisible. CREATOR rebuilds it from a
 * Parcel.
 */
package com.briratro.server.model.mobilecards;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;

public class MobileCardTableDescriptor extends JBBTableDescriptor {

    public static final Parcelable.Creator<MobileCardTableDescriptor> CREATOR = new Parcelable.Creator<MobileCardTableDescriptor>() {
        public MobileCardTableDescriptor createFromParcel(Parcel in) {
            return new MobileCardTableDescriptor(in);
        }

        public MobileCardTableDescriptor[] newArray(int size) {
            return new MobileCardTableDescriptor[size];
        }
    };

    // private constructor for use by parcelable
    private MobileCardTableDescriptor(Parcel p) {
        super(p);
    }

    public MobileCardTableDescriptor() {
        super("SE_Mobile_Card", true);
    }

    @Override
    public void describeFields() {
        // The inherited columns come from super. Leaving this call out would drop them from this
        // table.
        super.describeFields();

        // Name is the only column here passed false as the second argument. Every other column
        // passes true.
        describeField("Name", false,
                3);

        describeField("Description", true,
                3);

        describeField("Profile", true,
                3);

        // Screen_Type is the only column here with code 5. The template columns use 1 and the rest
        // use 3.
        describeField("Screen_Type", true,
                5);

        describeField("Service_Template", true,
                1);

        describeField("Work_Order_Form_Template", true,
                1);

        describeField("Presentation_Order", true,
                3);
    }

    @Override
    public MobileCard createObject() {
        return new MobileCard(this);
    }

    @Override
    public boolean ignoreInvisible() {
        return true;
    }
}
