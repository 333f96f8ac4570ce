/*
 * Schema for the Asset table. It registers the asset fields after the superclass ones, gives
 * LASTMODIFIED as its last-modified key, reports an auto-increment key, and creates Asset rows
 * bound to itself. Unlike AccountTableDescriptor, it calls the three-argument superclass
 * constructor and adds two local-only fields.
 */
package com.briratro.server.model.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class AssetTableDescriptor extends ModifiableTableDescriptor {

    public static final String LASTMODIFIED = "com.briratro.server.model.asset.lastmodified";

    public static final Parcelable.Creator<AssetTableDescriptor> CREATOR = new Parcelable.Creator<AssetTableDescriptor>() {
        @Override
        public AssetTableDescriptor createFromParcel(Parcel source) {
            return new AssetTableDescriptor(source);
        }

        @Override
        public AssetTableDescriptor[] newArray(int size) {
            return new AssetTableDescriptor[size];
        }
    };

    /* Used by parceable */
    protected AssetTableDescriptor(Parcel source) {
        super(source);
    }

    public AssetTableDescriptor() {
        super("SEASS", "Asset", true);
    }
    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    @Override
    public boolean isAutoIncrementKey() {
        return true;
    }

    @Override
    public Asset createObject() {
        return new Asset(this);
    }

    @Override
    public void describeFields() {
        super.describeFields();

        // Name is the only field here that passes false as the second argument. Every other asset
        // field passes true.
        describeField("Name", false, 3, true, true, true, true, false);
        describeField("Mac_Address", true, 3, true, true, true, true, false);
        describeField("Serial_Number", true, 3, true, true, true, true, false);
        describeField("UPC_Code", true, 3, true, true, true, true, false);
        // Account through Fieldworker pass 1 as the third argument, where Name and the three code
        // fields pass 3.
        describeField("Account", true, 1, true, true, true, true, false);
        describeField("Asset_Template", true, 1, true, true, true, true, false);
        describeField("Parent_Asset", true, 1, true, true, true, true, false);
        describeField("Division", true, 1, true, true, true, true, false);
        describeField("Default_Division", true, 1, true, true, true, true, false);
        describeField("Fieldworker", true, 1, true, true, true, true, false);
        // Is_Mobile differs from the others in three places: 2 as the third argument, and false in
        // the fourth and seventh positions.
        describeField("Is_Mobile", true, 2, false, true, true, false, false);
        // Both local-only fields pass true last. IsLocalDeleted uses 2, the same value that
        // Is_Mobile uses.
        describeLocalOnlyField("LastSelectedDate", 11, true);
        describeLocalOnlyField("IsLocalDeleted", 2, true);
    }
}
