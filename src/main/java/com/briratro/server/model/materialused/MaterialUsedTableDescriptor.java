/*
 * MaterialUsedTableDescriptor passes "MaterialU" and true to ModifiableTableDescriptor, describes
 * its fields after the base class's, and creates MaterialUsed objects bound to itself. Unlike the
 * other descriptors in these files, it returns true from isAutoIncrementKey and also from
 * ignoreInvisible.
 */
package com.briratro.server.model.materialused;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class MaterialUsedTableDescriptor extends ModifiableTableDescriptor {
    /**
     * Explicit default constructor
     */
    public MaterialUsedTableDescriptor() {
        super("MaterialU", true);
    }

    @Override
    public void describeFields() {
        super.describeFields();

        describeField("Warranty_Reason", true, 3, true, true, true, true, false);
        // UOM and Discount use the nine-argument form with an empty leading string. Asset, further
        // down, is the only field here that gives that string a value: SEASS.
        describeField("", "UOM", true, 3, true, true, true, true, true);
        describeField("Quantity", true, 7, true, true, true, true, false);
        describeField("Price", true, 7, true, true, true, true, false);
        describeField("", "Discount", true, 7, true, true, true, true, true);
        describeField("Material", true, 1);
        describeField("Workorder", true, 1);
        describeField("Service_Instance", true, 1, true, true, true, true, false);
        describeField("SEASS", "Asset", true, 1, true, true, true, true, false);
        // Division, Warranty and Description end with true, whereas Warranty_Reason, Quantity,
        // Price, Service_Instance, Asset and Show_On_Invoice end with false.
        describeField("Division", true, 1, true, true, true, true, true);
        describeField("Warranty", true, 1, true, true, true, true, true);
        describeField("Show_On_Invoice", true, 2, true, true, true, true, false);
        // Like Star in MaterialTableDescriptor, IsLocalDeleted goes through describeLocalOnlyField
        // rather than describeField.
        describeLocalOnlyField("IsLocalDeleted", 2, true);
        describeField("Description", true, 3, true, true, true, true, true);
    }

    @Override
    public boolean isAutoIncrementKey() {
        return true;
    }

    @Override
    public MaterialUsed createObject() {
        return new MaterialUsed(this);
    }

    @Override
    public boolean ignoreInvisible() {
        return true;
    }

    private MaterialUsedTableDescriptor(Parcel source) {
		// This is reached only through CREATOR, and the base class reads all of the parceled
		// state.
		super(source);
    }

    // implementation of Parcelable.Creator<>
    final public static Parcelable.Creator<MaterialUsedTableDescriptor> CREATOR = new Parcelable.Creator<MaterialUsedTableDescriptor>() {

        @Override
        public MaterialUsedTableDescriptor createFromParcel(Parcel source) {
            return new MaterialUsedTableDescriptor(source);
        }

        @Override
        public MaterialUsedTableDescriptor[] newArray(int size) {
            return new MaterialUsedTableDescriptor[size];
        }
    };
}
