/*
 * Describes, directly on JBBTableDescriptor, the table that pairs an Asset_Template with an
 * Asset_Form_Detail_Template. describeFields adds those two fields, createObject builds
 * AssetFormTemplateRelation rows tied to this descriptor, and getLastModifiedKey returns this
 * table's own key.
 */
package com.briratro.server.model.asset.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;

public class AssetFormTemplateRelationTableDescriptor extends JBBTableDescriptor {

    public static final String LASTMODIFIED = "com.briratro.server.model.asset.form.template.relation.lastmodified";

    protected AssetFormTemplateRelationTableDescriptor(Parcel in){
        super(in);
    }

    public AssetFormTemplateRelationTableDescriptor(){
        // This table name is AssetFormTemplateRelation, without the underscores the other table
        // names in this package use.
        super("SEASS", "AssetFormTemplateRelation", true);
    }

    @Override
    public void describeFields() {
        super.describeFields();

        // These calls use the three-argument describeField form, unlike the eight-argument calls
        // in the form descriptors.
        describeField ("Asset_Template", true, 1);
        describeField ("Asset_Form_Detail_Template", true, 1);

    }

    @Override
    public AssetFormTemplateRelation createObject() {
        return new AssetFormTemplateRelation(this);
    }

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    public static final Parcelable.Creator<AssetFormTemplateRelationTableDescriptor> CREATOR = new Parcelable.Creator<AssetFormTemplateRelationTableDescriptor>() {

        public AssetFormTemplateRelationTableDescriptor createFromParcel(Parcel in) {
            return new AssetFormTemplateRelationTableDescriptor(in);
        }

        public AssetFormTemplateRelationTableDescriptor[] newArray(int size) {
            return new AssetFormTemplateRelationTableDescriptor[size];
        }
    };

}
