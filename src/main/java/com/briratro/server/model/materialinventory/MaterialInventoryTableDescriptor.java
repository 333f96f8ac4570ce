/*
 * MaterialInventoryTableDescriptor passes "Material_Inv" and true to ModifiableTableDescriptor,
 * adds four fields after the base class's fields, and creates MaterialInventory objects bound to
 * itself. getLastModifiedKey returns this class's own LASTMODIFIED key, which is distinct from the
 * one in MaterialTableDescriptor.
 */
package com.briratro.server.model.materialinventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class MaterialInventoryTableDescriptor extends ModifiableTableDescriptor {
    final public static String LASTMODIFIED = "com.briratro.server.model.material.inventory.lastmodified";
    /**
     * Explicit default constructor
     */
    public MaterialInventoryTableDescriptor() {
        super("Material_Inv", true);
    }

    @Override
    public void describeFields() {
        super.describeFields();

        describeField("Name", false, 3);
        describeField("Fieldworker", true, 1);
        describeField("Material", true, 1);
        // Quantity uses the eight-argument form and passes five flags, whereas Name, Fieldworker
        // and Material pass only one flag and a number.
        describeField("Quantity", true, 9, true, true, true, true, false);
    }

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    @Override
    public MaterialInventory createObject() {
        return new MaterialInventory(this);
    }

    private MaterialInventoryTableDescriptor(Parcel source) {
		// This is reached only through CREATOR, and the base class handles all the parceled state.
		super(source);
    }

    // implementation of Parcelable.Creator<>
    final public static Parcelable.Creator<MaterialInventoryTableDescriptor> CREATOR = new Parcelable.Creator<MaterialInventoryTableDescriptor >() {

        @Override
        public MaterialInventoryTableDescriptor createFromParcel(Parcel source) {
            return new MaterialInventoryTableDescriptor (source);
        }

        @Override
        public MaterialInventoryTableDescriptor [] newArray(int size) {
            return new MaterialInventoryTableDescriptor [size];
        }
    };

}
