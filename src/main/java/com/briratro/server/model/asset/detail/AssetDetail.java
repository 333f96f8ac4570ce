/*
 * Model object for an Asset_Detail row. Its field handling is inherited from ItemInstance, and it
 * is created by AssetDetailTableDescriptor.createObject or rebuilt from a Parcel through CREATOR.
 */
package com.briratro.server.model.asset.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.instance.ItemInstance;

public class AssetDetail extends ItemInstance {

    public static final Parcelable.Creator<AssetDetail> CREATOR = new Parcelable.Creator<AssetDetail>() {
        @Override
        public AssetDetail createFromParcel(Parcel source) {
            return new AssetDetail(source);
        }

        @Override
        public AssetDetail[] newArray(int size) {
            return new AssetDetail[size];
        }
    };

    /* Private to parcelable */
    private AssetDetail(Parcel source) {
        super(source);
    }

    public AssetDetail(AssetDetailTableDescriptor description) {
        super(description);
    }

}
