/*
 * Describes the Opportunity table. It declares Name plus five address columns that
 * Opportunity.getAddress reads back by name. It creates Opportunity rows, and answers true to both
 * ignoreInvisible and isAutoIncrementKey.
 */
package com.briratro.server.model.opportunity;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;

public class OpportunityTableDescriptor extends JBBTableDescriptor {

    public static final Parcelable.Creator<OpportunityTableDescriptor> CREATOR = new Parcelable.Creator<OpportunityTableDescriptor>() {
        public OpportunityTableDescriptor createFromParcel(Parcel in) {
            return new OpportunityTableDescriptor(in);
        }

        public OpportunityTableDescriptor[] newArray(int size) {
            return new OpportunityTableDescriptor[size];
        }
    };

    private OpportunityTableDescriptor(Parcel p) {
        super(p);
    }

    public OpportunityTableDescriptor() {
        super("Opportunity", false);
    }

    @Override
    public void describeFields() {
        super.describeFields();

        // Name uses the overload without a leading "SEUL" argument. The address columns below all
        // use the one with it.
        describeField("Name", false, 3,
                false, true, false, true, false);

        // The five address columns share identical flags and code 3. Renaming any of them means
        // also changing the matching lookup in Opportunity.getAddress.
        describeField("SEUL", "City", true, 3,
                false, true, false, true, true);

        describeField("SEUL", "State", true, 3,
                false, true, false, true, true);

        describeField("SEUL", "Street", true, 3,
                false, true, false, true, true);

        describeField("SEUL", "Country", true, 3,
                false, true, false, true, true);

        describeField("SEUL", "Postal_Code", true, 3,
                false, true, false, true, true);
    }

    @Override
    public Opportunity createObject() {
        return new Opportunity(this);
    }

    @Override
    public boolean ignoreInvisible() {
        return true;
    }

    @Override
    public boolean isAutoIncrementKey() {
        return true;
    }
}
