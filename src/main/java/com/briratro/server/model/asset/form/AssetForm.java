/*
 * Row object for the Asset_Form table. It is built either from an AssetFormTableDescriptor or,
 * through CREATOR, from a Parcel, and all field handling lives in ModifiableJBBObject.
 */
package com.briratro.server.model.asset.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableJBBObject;

public class AssetForm  extends ModifiableJBBObject {

    /**
     * This constructor is private, so a Parcel can only become an AssetForm through CREATOR.
     */
    private AssetForm(Parcel in){
        super(in);
    }

    public AssetForm(AssetFormTableDescriptor descriptor){
        super(descriptor);
    }

    public static final Parcelable.Creator<AssetForm> CREATOR = new Parcelable.Creator<AssetForm>() {

        public AssetForm createFromParcel(Parcel in) {
            return new AssetForm(in);
        }

        public AssetForm[] newArray(int size) {
            return new AssetForm[size];
        }
    };
}
