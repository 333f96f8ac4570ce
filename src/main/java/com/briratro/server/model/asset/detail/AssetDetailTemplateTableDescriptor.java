/*
 * Schema for the Asset_Detail_Template table, built on ItemTemplateTableDescriptor. It does not
 * override describeFields, so the field list comes entirely from the superclass. It gives
 * LASTMODIFIED as its last-modified key and creates AssetDetailTemplate rows bound to itself.
 */
package com.briratro.server.model.asset.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.template.ItemTemplateTableDescriptor;

public class AssetDetailTemplateTableDescriptor extends ItemTemplateTableDescriptor {

    public static final String LASTMODIFIED = "com.briratro.server.model.asset.detail.template.lastmodified";

    public static final Parcelable.Creator<AssetDetailTemplateTableDescriptor> CREATOR = new Parcelable.Creator<AssetDetailTemplateTableDescriptor>() {
        @Override
        public AssetDetailTemplateTableDescriptor createFromParcel(Parcel source) {
            return new AssetDetailTemplateTableDescriptor(source);
        }

        @Override
        public AssetDetailTemplateTableDescriptor[] newArray(int size) {
            return new AssetDetailTemplateTableDescriptor[size];
        }
    };

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    protected AssetDetailTemplateTableDescriptor(Parcel source)
    {
        super(source);
    }

    public AssetDetailTemplateTableDescriptor() {
        // This table name is the same string that AssetDetailTableDescriptor and the relation
        // descriptor use as a field name.
        super("SEASS", "Asset_Detail_Template", true);
    }

    @Override
    public AssetDetailTemplate createObject() {
        return new AssetDetailTemplate(this);
    }

}
