/*
 * Row object for the asset form detail table, extending ItemInstance so it carries item-instance
 * behaviour. Instances come from AssetFormDetailTableDescriptor.createObject or from a Parcel via
 * CREATOR.
 */
package com.briratro.server.model.asset.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.instance.ItemInstance;

public class AssetFormDetail extends ItemInstance {

    private AssetFormDetail(Parcel in){
        super(in);
    }

    public AssetFormDetail(AssetFormDetailTableDescriptor descriptor){
        super(descriptor);
    }

    public static final Parcelable.Creator<AssetFormDetail> CREATOR = new Parcelable.Creator<AssetFormDetail>() {

        // Reading the Parcel is left entirely to ItemInstance's Parcel constructor.
        public AssetFormDetail createFromParcel(Parcel in) {
            return new AssetFormDetail(in);
        }

        public AssetFormDetail[] newArray(int size) {
            return new AssetFormDetail[size];
        }
    };
}
