/*
 * Model object for one asset row, built by AssetTableDescriptor.createObject or restored from a
 * Parcel via CREATOR. All field storage comes from the ModifiableJBBObject superclass, and the
 * string constants add namespaced keys for asset values.
 */
package com.briratro.server.model.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableJBBObject;

public class Asset extends ModifiableJBBObject {

    public static final String ID   = "com.briratro.server.model.asset.id";
    public static final String NAME = "com.briratro.server.model.asset.name";
    public static final String DBID = "com.briratro.server.model.asset.dbid";
    public static final String PARENTASSETID="com.briratro.server.model.asset.parent.asset.id";
    public static final String PARENTASSETNAME="com.briratro.server.model.asset.parent.asset.name";

    /**
     * createFromParcel sends the Parcel to the private constructor, which passes it to the
     * superclass to rebuild the fields.
     */
    public static final Parcelable.Creator<Asset> CREATOR = new Parcelable.Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel source) {
            return new Asset(source);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };

    /* Private to parcelable */
    private Asset(Parcel source) {
        super(source);
    }

    public Asset(AssetTableDescriptor description) {
        super(description);
    }

}
