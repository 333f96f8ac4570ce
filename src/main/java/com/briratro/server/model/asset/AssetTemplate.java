/*
 * Model object for an Asset_Template row. It extends plain JBBObject rather than
 * ModifiableJBBObject, and it is created by AssetTemplateTableDescriptor.createObject or restored
 * from a Parcel through CREATOR and the private constructor.
 */
package com.briratro.server.model.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class AssetTemplate extends JBBObject {

    public static final Parcelable.Creator<AssetTemplate> CREATOR = new Parcelable.Creator<AssetTemplate>() {
        @Override
        public AssetTemplate createFromParcel(Parcel source) {
            return new AssetTemplate(source);
        }

        @Override
        public AssetTemplate[] newArray(int size) {
            return new AssetTemplate[size];
        }
    };

    public static final String ID = "com.briratro.server.model.assettemplate.id";

    /* Private to Parceable */
    private AssetTemplate(Parcel source) {
        super(source);
    }

    public AssetTemplate(AssetTemplateTableDescriptor descriptor) {
        super(descriptor);
    }

}
