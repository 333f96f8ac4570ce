/*
 * Schema for the Account table. describeFields registers the columns, createObject builds Account
 * rows bound to this descriptor, and the overridden flags answer questions from the base
 * descriptor. The descriptor is itself Parcelable and is restored through CREATOR and the private
 * Parcel constructor.
 */
package com.briratro.server.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class AccountTableDescriptor extends ModifiableTableDescriptor {

    public static final Parcelable.Creator<AccountTableDescriptor> CREATOR = new Parcelable.Creator<AccountTableDescriptor>() {
        @Override
        public AccountTableDescriptor createFromParcel(Parcel source) {
            return new AccountTableDescriptor(source);
        }

        @Override
        public AccountTableDescriptor[] newArray(int size) {
            return new AccountTableDescriptor[size];
        }
    };

    /**
     * Always true for this table, whatever the superclass default is.
     */
    @Override
    public boolean ignoreInvisible() {
        return true;
    }

    // Private to parceable
    private AccountTableDescriptor(Parcel source) {
        super(source);
    }

    /**
     * Unlike the asset descriptors, this calls the two-argument superclass constructor, with the
     * table name and false.
     */
    public AccountTableDescriptor() {
        super("Account", false);
    }

    @Override
    public boolean isAutoIncrementKey() {
        return true;
    }

    @Override
    public Account createObject() {
        return new Account(this);
    }

    @Override
    public void describeFields() {
        // The superclass fields are registered before the account fields below, so the account
        // fields follow them in order.
        super.describeFields();

        // Every describeField call here uses the same flag pattern, with 3 as the third argument.
        // Account.getAddress looks up the Shipping and Billing names by exact string, so renaming
        // one here breaks that lookup.
        describeField("Name", false, 3, true, true, true, true, false);
        describeField("Type", false, 3, true, true, true, true, false);
        describeField("Phone", false, 3, true, true, true, true, false);
        describeField("Description", false, 3, true, true, true, true, false);
        describeField("ShippingCity", false, 3, true, true, true, true, false);
        describeField("ShippingState", false, 3, true, true, true, true, false);
        describeField("ShippingStreet", false, 3, true, true, true, true, false);
        describeField("ShippingCountry", false, 3, true, true, true, true, false);
        describeField("ShippingPostalCode", false, 3, true, true, true, true, false);
        describeField("BillingCity", false, 3, true, true, true, true, false);
        describeField("BillingState", false, 3, true, true, true, true, false);
        describeField("BillingStreet", false, 3, true, true, true, true, false);
        describeField("BillingCountry", false, 3, true, true, true, true, false);
        describeField("BillingPostalCode", false, 3, true, true, true, true, false);
        // ParentId is the only account field that passes 1 instead of 3 as the third argument.
        describeField("ParentId", false, 1, true, true, true, true, false);

        // LastSelectedDate goes through the separate describeLocalOnlyField call with its own
        // three-argument form, not through describeField like the fields above.
        describeLocalOnlyField("LastSelectedDate", 11, true);
    }

}
