/*
 * Schema for the Asset_Detail table, layered on ItemInstanceTableDescriptor. The superclass fields
 * are registered first, then the Asset and Asset_Detail_Template fields and a local-only
 * IsLocalDeleted. It reports an auto-increment key, gives its own LASTMODIFIED key, and builds
 * AssetDetail rows bound to itself.
 */
package com.briratro.server.model.asset.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.instance.ItemInstanceTableDescriptor;

public class AssetDetailTableDescriptor extends ItemInstanceTableDescriptor {

    public static final String LASTMODIFIED = "com.briratro.server.model.asset.detail.lastmodified";

    public static final Parcelable.Creator<AssetDetailTableDescriptor> CREATOR = new Parcelable.Creator<AssetDetailTableDescriptor>() {
        @Override
        public AssetDetailTableDescriptor createFromParcel(Parcel source) {
            return new AssetDetailTableDescriptor(source);
        }

        @Override
        public AssetDetailTableDescriptor[] newArray(int size) {
            return new AssetDetailTableDescriptor[size];
        }
    };

    @Override
    public boolean isAutoIncrementKey() {
        return true;
    }

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    protected AssetDetailTableDescriptor(Parcel source)
    {
        super(source);
    }

    public AssetDetailTableDescriptor() {
        super("SEASS", "Asset_Detail", true);
    }

    @Override
    public AssetDetail createObject() {
        return new AssetDetail(this);
    }

    @Override
    public void describeFields() {
        super.describeFields();

        // Both fields pass true and 1, the same pattern the relation descriptor uses for its own
        // two fields.
        describeField("Asset", true, 1);
        describeField("Asset_Detail_Template", true, 1);
        describeLocalOnlyField("IsLocalDeleted", 2, true);
    }

}
