/*
 * Model object for one account row, created from an AccountTableDescriptor or rebuilt from a
 * Parcel through CREATOR, with field storage inherited from ModifiableJBBObject. Its one added
 * behaviour, getAddress, looks fields up by name with findJBBField and passes five of them to
 * BriraTroUtils.generateAddressText. Those lookups work only if the names match the ones
 * AccountTableDescriptor registers.
 */
package com.briratro.server.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBField;
import com.briratro.server.model.general.ModifiableJBBObject;
import com.briratro.util.BriraTroUtils;

public class Account extends ModifiableJBBObject {

    public static final String ID   = "com.briratro.server.model.account.id";
    public static final String NAME = "com.briratro.server.model.account.name";
    public static final String DBID = "com.briratro.server.model.account.dbid";
    public static final String PARENTID = "com.briratro.server.model.account.parent.id";

    /**
     * Android unmarshalling goes through this static creator, and createFromParcel hands the
     * Parcel to the private constructor so the superclass reads back the stored state.
     */
    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    /* Private to parcelable */
    private Account(Parcel source) {
        super(source);
    }

    public Account(AccountTableDescriptor descriptor) {
        super(descriptor);
    }

    /* Uses the shipping address, falling back to billing when no shipping street is set */
    public String getAddress() {

        // Each lookup may come back null, since the street is null-checked below.
        JBBField streetField = findJBBField("ShippingStreet");
        JBBField cityField = findJBBField("ShippingCity");
        JBBField stateField = findJBBField("ShippingState");
        JBBField countryField = findJBBField("ShippingCountry");
        JBBField zipField = findJBBField("ShippingPostalCode");

        // Only the street decides the switch: if a record has a shipping city but an empty
        // shipping street, all five fields still switch to billing, so shipping and billing parts
        // are never mixed. The null check runs first so that isEmpty is never called on a missing
        // field.
        if (streetField == null || streetField.getValueAsString().isEmpty()) {
            streetField = findJBBField("BillingStreet");
            cityField = findJBBField("BillingCity");
            stateField = findJBBField("BillingState");
            countryField = findJBBField("BillingCountry");
            zipField = findJBBField("BillingPostalCode");
        }

        // The arguments go in the order street, city, state, zip, country, which is not the order
        // of the lookups above. Billing fields found after the switch are passed on without any
        // null check.
        return BriraTroUtils.generateAddressText(streetField, cityField, stateField, zipField, countryField);
    }

}
