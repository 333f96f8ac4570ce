/*
 * MaterialInventory is a ModifiableJBBObject that also holds a reference to one Material, which is
 * set through setMaterial after construction from a descriptor. When the object is parceled, the
 * base class's data goes first and the Material follows it. The Parcel constructor reads them back
 * in that same order.
 */
package com.briratro.server.model.materialinventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableJBBObject;
import com.briratro.server.model.material.Material;

public class MaterialInventory extends ModifiableJBBObject {
    final public static String ID = "com.briratro.server.model.material.inventory.id";
    final public static String QUANTITY = "com.briratro.server.model.material.inventory.quantity";
    final public static String LASTSELECTEDSOURCE =
            "com.briratro.server.model.material.inventory.last.source";

    /**
     * This is null until setMaterial is called or a Parcel supplies a value. writeParcelable and
     * readParcelable carry a null through as null.
     */
    private Material material;

    public MaterialInventory(MaterialInventoryTableDescriptor tableDescriptor) {
        super(tableDescriptor);
    }

    private MaterialInventory(Parcel source) {
        super(source);
        // This must come after super(source) to match the order in writeToParcel. Passing
        // Material's class loader lets Android find Material.CREATOR.
        material = (Material) source.readParcelable(Material.class.getClassLoader());
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // This is written after the base data. Reordering it here without also reordering the
        // constructor would make the Parcel be misread.
        dest.writeParcelable(material, flags);
    }

    // implementation of the Parcelable.Creator<> interface
    final public static Parcelable.Creator<MaterialInventory> CREATOR = new Parcelable.Creator<MaterialInventory>() {

        /* (non-Javadoc)
          * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
          */
        @Override
        public MaterialInventory createFromParcel(Parcel source) {
            return new MaterialInventory(source);
        }

        /* (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        @Override
        public MaterialInventory[] newArray(int size) {
            return new MaterialInventory[size];
        }
    };
}
