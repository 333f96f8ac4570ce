/*
 * Schema for the Asset_Detail_Template_Relation table, built directly on JBBTableDescriptor. It
 * adds two fields after the superclass ones, gives LASTMODIFIED as its last-modified key, and
 * creates AssetDetailTemplateRelation rows bound to itself. Like AssetTemplateTableDescriptor, it
 * keeps the superclass answer for isAutoIncrementKey.
 */
package com.briratro.server.model.asset.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;

public class AssetDetailTemplateRelationTableDescriptor extends JBBTableDescriptor {

    public static final String LASTMODIFIED = "com.briratro.server.model.asset.detail.template.relation.lastmodified";

    public static final Parcelable.Creator<AssetDetailTemplateRelationTableDescriptor> CREATOR = new Parcelable.Creator<AssetDetailTemplateRelationTableDescriptor>() {
        @Override
        public AssetDetailTemplateRelationTableDescriptor createFromParcel(Parcel source) {
            return new AssetDetailTemplateRelationTableDescriptor(source);
        }

        @Override
        public AssetDetailTemplateRelationTableDescriptor[] newArray(int size) {
            return new AssetDetailTemplateRelationTableDescriptor[size];
        }
    };

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    protected AssetDetailTemplateRelationTableDescriptor(Parcel source)
    {
        super(source);
    }

    public AssetDetailTemplateRelationTableDescriptor() {
        super("SEASS", "Asset_Detail_Template_Relation", true);
    }

    @Override
    public AssetDetailTemplateRelation createObject() {
        return new AssetDetailTemplateRelation(this);
    }

    @Override
    public void describeFields() {
        super.describeFields();

        // Both fields use 1 as the third argument. Their names match the table names given to
        // AssetDetailTemplateTableDescriptor and AssetTemplateTableDescriptor.
        describeField("Asset_Detail_Template", true, 1);
        describeField("Asset_Template", true, 1);
    }

}
