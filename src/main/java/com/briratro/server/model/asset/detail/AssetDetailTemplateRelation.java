/*
 * Model object for an Asset_Detail_Template_Relation row, whose descriptor declares an
 * Asset_Detail_Template field and an Asset_Template field. It extends JBBObject directly and is
 * created by that descriptor or restored from a Parcel via CREATOR.
 */
package com.briratro.server.model.asset.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class AssetDetailTemplateRelation extends JBBObject {

    public static final Parcelable.Creator<AssetDetailTemplateRelation> CREATOR = new Parcelable.Creator<AssetDetailTemplateRelation>() {
        @Override
        public AssetDetailTemplateRelation createFromParcel(Parcel source) {
            return new AssetDetailTemplateRelation(source);
        }

        @Override
        public AssetDetailTemplateRelation[] newArray(int size) {
            return new AssetDetailTemplateRelation[size];
        }
    };

    /* Private to Parceable */
    private AssetDetailTemplateRelation(Parcel source) {
        super(source);
    }

    public AssetDetailTemplateRelation(AssetDetailTemplateRelationTableDescriptor description) {
        super(description);
    }

}
