/*
 * Schema for the Asset_Template table, built directly on JBBTableDescriptor. It registers four
 * fields, gives LASTMODIFIED as its last-modified key, and creates AssetTemplate rows bound to
 * itself. It does not override isAutoIncrementKey or ignoreInvisible, so the superclass answers
 * apply to both.
 */
package com.briratro.server.model.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;

public class AssetTemplateTableDescriptor extends JBBTableDescriptor {

    public static final String LASTMODIFIED = "com.briratro.server.model.asset.template.lastmodified";

    public static final Parcelable.Creator<AssetTemplateTableDescriptor> CREATOR = new Parcelable.Creator<AssetTemplateTableDescriptor>() {
        @Override
        public AssetTemplateTableDescriptor createFromParcel(Parcel source) {
            return new AssetTemplateTableDescriptor(source);
        }

        @Override
        public AssetTemplateTableDescriptor[] newArray(int size) {
            return new AssetTemplateTableDescriptor[size];
        }
    };

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    /* Used by parceable */
    protected AssetTemplateTableDescriptor(Parcel source) {
        super(source);
    }

    public AssetTemplateTableDescriptor() {
        super("SEASS", "Asset_Template", true);
    }

    @Override
    public AssetTemplate createObject() {
        return new AssetTemplate(this);
    }

    @Override
    public void describeFields() {
        super.describeFields();

        // These calls use the three-argument describeField form instead of the eight-argument
        // calls of the modifiable descriptors. Discontinued passes 2 where the three text-named
        // fields pass 3.
        describeField("Name", false, 3);
        describeField("Description", true, 3);
        describeField("SKU", true, 3);
        describeField("Discontinued", true, 2);
    }

}
