/*
 * Model object for an Asset_Detail_Template row, with all behaviour inherited from ItemTemplate.
 * AssetDetailTemplateTableDescriptor.createObject builds it, and CREATOR restores it from a Parcel
 * through the private constructor.
 */
package com.briratro.server.model.asset.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.template.ItemTemplate;

public class AssetDetailTemplate extends ItemTemplate {

    public static final Parcelable.Creator<AssetDetailTemplate> CREATOR = new Parcelable.Creator<AssetDetailTemplate>() {
        @Override
        public AssetDetailTemplate createFromParcel(Parcel source) {
            return new AssetDetailTemplate(source);
        }

        @Override
        public AssetDetailTemplate[] newArray(int size) {
            return new AssetDetailTemplate[size];
        }
    };

    /* Private to Parcelable */
    private AssetDetailTemplate(Parcel source) {
        super(source);
    }

    public AssetDetailTemplate(AssetDetailTemplateTableDescriptor description) {
        super(description);
    }

}
