/*
 * Describes the Asset_Form_Detail_Template table on top of ItemTemplateTableDescriptor, adding no
 * fields of its own. It supplies the row factory and a last-modified key string belonging to this
 * table alone.
 */
package com.briratro.server.model.asset.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.template.ItemTemplateTableDescriptor;

public class AssetFormDetailTemplateTableDescriptor extends ItemTemplateTableDescriptor {

    /**
     * Returned by getLastModifiedKey; the template relation descriptor uses its own, different key
     * string.
     */
    public static final String LASTMODIFIED = "com.briratro.server.model.asset.form.detail.template.lastmodified";

    protected AssetFormDetailTemplateTableDescriptor(Parcel in){
        super(in);
    }

    /**
     * Passes the same first argument and flag as the other descriptors in this package.
     */
    public AssetFormDetailTemplateTableDescriptor(){
        super("SEASS", "Asset_Form_Detail_Template", true);
    }

    @Override
    public AssetFormDetailTemplate createObject() {
        return new AssetFormDetailTemplate(this);
    }

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    public static final Parcelable.Creator<AssetFormDetailTemplateTableDescriptor> CREATOR = new Parcelable.Creator<AssetFormDetailTemplateTableDescriptor>() {

        public AssetFormDetailTemplateTableDescriptor createFromParcel(Parcel in) {
            return new AssetFormDetailTemplateTableDescriptor(in);
        }

        public AssetFormDetailTemplateTableDescriptor[] newArray(int size) {
            return new AssetFormDetailTemplateTableDescriptor[size];
        }
    };

}
