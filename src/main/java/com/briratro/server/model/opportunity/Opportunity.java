/*
 * Represents one opportunity record, built from its descriptor or rebuilt from a Parcel. Besides
 * the inherited field storage, it formats a postal address from five columns that
 * OpportunityTableDescriptor declares.
 */
package com.briratro.server.model.opportunity;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.util.BriraTroUtils;

public class Opportunity extends JBBObject {

    public static final Parcelable.Creator<Opportunity> CREATOR = new Parcelable.Creator<Opportunity>() {
        public Opportunity createFromParcel(Parcel in) {
            return new Opportunity(in);
        }

        public Opportunity[] newArray(int size) {
            return new Opportunity[size];
        }
    };


    private Opportunity(Parcel p) {
        super(p);
    }

    public Opportunity(OpportunityTableDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * get formatted address for the opportunity
     */
    public String getAddress() {
        // These lookup names must match the column names in OpportunityTableDescriptor exactly.
        JBBField street = findJBBField("Street");
        JBBField city = findJBBField("City");
        JBBField state = findJBBField("State");
        JBBField country = findJBBField("Country");
        JBBField postalCode = findJBBField("Postal_Code");

        // Lookup order differs from argument order: the utility takes street, city, state, postal
        // code, then country.
        return BriraTroUtils.generateAddressText(street, city, state, postalCode, country);
    }
}
