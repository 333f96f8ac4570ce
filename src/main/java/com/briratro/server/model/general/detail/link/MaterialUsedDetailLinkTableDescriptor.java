/*
 * Describes the Material_Used_Detail_Link table as a modifiable table and creates
 * MaterialUsedDetailLink objects bound to itself. Through ModifiableTableDescriptor, its field
 * list starts with the base fields plus IsModified and RequestId__sc, followed by this table's own
 * columns. Keys auto-increment, ignoreInvisible returns true, and the last-modified value has its
 * own key.
 */
package com.briratro.server.model.general.detail.link;

import android.os.Parcel;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class MaterialUsedDetailLinkTableDescriptor extends ModifiableTableDescriptor {
    public MaterialUsedDetailLinkTableDescriptor() {
        super("Material_Used_Detail_Link", true);
    }

    /**
     * Public here, unlike the Parcel constructors of the other two link descriptors, though
     * CREATOR is still what calls it.
     */
    public MaterialUsedDetailLinkTableDescriptor(Parcel in) {
        super(in);
    }

    @Override
    public void describeFields() {
        // The modifiable parent's additions run first, so Name, Material and Detail_Template
        // follow IsModified and RequestId__sc.
        super.describeFields();
        describeField("Name", false, 3, true, true, true, true, false);
        describeField("Material", true, 1, true, true, true, true, false);
        describeField("Detail_Template", true, 1, true, true, true, true, false);
        describeLocalOnlyField("IsLocalDeleted", 2, true);
    }

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    @Override
    public boolean isAutoIncrementKey() {
        return true;
    }

    @Override
    public boolean ignoreInvisible() {
        return true;
    }

    @Override
    public MaterialUsedDetailLink createObject() {
        return new MaterialUsedDetailLink(this);
    }

    public static final Creator<MaterialUsedDetailLinkTableDescriptor> CREATOR = new Creator<MaterialUsedDetailLinkTableDescriptor>() {
        @Override
        public MaterialUsedDetailLinkTableDescriptor createFromParcel(Parcel in) {
            return new MaterialUsedDetailLinkTableDescriptor(in);
        }

        @Override
        public MaterialUsedDetailLinkTableDescriptor[] newArray(int size) {
            return new MaterialUsedDetailLinkTableDescriptor[size];
        }
    };

    public final static String LASTMODIFIED = "com.briratro.server.model.general.detailLink.materialsUsedDetailLink.lastmodified";

}
