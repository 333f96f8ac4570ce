/*
 * Row object for the Asset_Form_Detail_Template table, reusing ItemTemplate. It is created by
 * AssetFormDetailTemplateTableDescriptor.createObject or rebuilt from a Parcel through CREATOR.
 */
package com.briratro.server.model.asset.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.template.ItemTemplate;

public class AssetFormDetailTemplate extends ItemTemplate {
    private AssetFormDetailTemplate(Parcel in){
        super(in);
    }

    public AssetFormDetailTemplate(AssetFormDetailTemplateTableDescriptor descriptor){
        super(descriptor);
    }

    public static final Parcelable.Creator<AssetFormDetailTemplate> CREATOR = new Parcelable.Creator<AssetFormDetailTemplate>() {

        public AssetFormDetailTemplate createFromParcel(Parcel in) {
            return new AssetFormDetailTemplate(in);
        }

        // Returns an empty typed array of the requested size, as Parcelable.Creator requires.
        public AssetFormDetailTemplate[] newArray(int size) {
            return new AssetFormDetailTemplate[size];
        }
    };
}
