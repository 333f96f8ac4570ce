/*
 * Row object for the AssetFormTemplateRelation table. Unlike the other asset form rows, it extends
 * plain JBBObject rather than a modifiable or item type. It is built from its descriptor or from a
 * Parcel via CREATOR.
 */
package com.briratro.server.model.asset.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class AssetFormTemplateRelation extends JBBObject {
    private AssetFormTemplateRelation(Parcel in){
        super(in);
    }

    public AssetFormTemplateRelation(AssetFormTemplateRelationTableDescriptor tableDescriptor){
        super(tableDescriptor);
    }

    public static final Parcelable.Creator<AssetFormTemplateRelation> CREATOR = new Parcelable.Creator<AssetFormTemplateRelation>() {

        public AssetFormTemplateRelation createFromParcel(Parcel in) {
            return new AssetFormTemplateRelation(in);
        }

        public AssetFormTemplateRelation[] newArray(int size) {
            return new AssetFormTemplateRelation[size];
        }
    };

}
