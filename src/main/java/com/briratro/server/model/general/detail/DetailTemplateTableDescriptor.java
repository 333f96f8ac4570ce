/*
 * Describes the Detail_Template table and creates DetailTemplate objects bound to this descriptor.
 * Unlike the other descriptors here, its describeFields() does not call super, so the list below
 * is the whole field description, including the identity and deletion columns. Keys
 * auto-increment, ignoreInvisible is on, and the last-modified value has its own key.
 */
package com.briratro.server.model.general.detail;

import android.os.Parcel;

import com.briratro.server.model.item.template.ItemTemplateTableDescriptor;

public class DetailTemplateTableDescriptor extends ItemTemplateTableDescriptor {
    public DetailTemplateTableDescriptor() {
        super("Detail_Template", true);
    }

    protected DetailTemplateTableDescriptor(Parcel in) {
        super(in);
    }

    @Override
    public DetailTemplate createObject() {
        // Binds the new template to this descriptor instance.
        return new DetailTemplate(this);
    }

    public static final Creator<DetailTemplateTableDescriptor> CREATOR = new Creator<DetailTemplateTableDescriptor>() {
        @Override
        public DetailTemplateTableDescriptor createFromParcel(Parcel in) {
            return new DetailTemplateTableDescriptor(in);
        }

        @Override
        public DetailTemplateTableDescriptor[] newArray(int size) {
            return new DetailTemplateTableDescriptor[size];
        }
    };

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    public void describeFields(){
        // With no super call, Id, label__sc and IsDeleted have to be described here explicitly.
        // Dropping any of them removes it from this table's description.
        describeField("Id", false, 1);
        describeField("label__sc", false, 3, false, true, false, false, false);
        describeField("IsDeleted", false, 2, false, false, false, false, false);
        describeField("Name", false, 3, true, true, true, true, false);
        describeField("Data_Type", true, 5, true, true, true, true, false);
        describeField("Default_Value", true, 3, true, true, true, true, false);
        describeField("Display_Sequence", true, 7, true, true, true, true, false);
        describeField("Field_Name", true, 3, true, true, true, true, false);
        describeField("Read_Only", true, 2, true, true, true, true, false);
        describeField("Required", true, 2, true, true, true, true, false);
        describeField("Selection_List", true, 3, true, true, true, true, false);
        describeField("Text_Length", true, 9, true, true, true, true, false);
        // Unlike the columns above, Lookup_Name and IsLocalDeleted go through
        // describeLocalOnlyField.
        describeLocalOnlyField("Lookup_Name", 3, true);
        describeLocalOnlyField("IsLocalDeleted", 2, true);
    }

    @Override
    public boolean isAutoIncrementKey() {
        return true;
    }

    @Override
    public boolean ignoreInvisible() {
        return true;
    }

    public final static String LASTMODIFIED = "com.briratro.server.model.general.detail.detailTemplate.lastmodified";
}
