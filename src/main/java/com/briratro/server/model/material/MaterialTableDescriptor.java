/*
 * MaterialTableDescriptor passes the string "Material" and true to JBBTableDescriptor, and in
 * describeFields it adds this table's fields after the base class's own. It also acts as a
 * factory: createObject builds a Material bound to this descriptor, and createSynchronizePull
 * returns a new ItemPull. getLastModifiedKey and ignoreInvisible give fixed values for the base
 * class to use. Instances can travel through a Parcel via CREATOR.
 */
package com.briratro.server.model.material;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.persist.synchronize.ItemPull;

public class MaterialTableDescriptor extends JBBTableDescriptor {
    final public static String LASTMODIFIED = "com.briratro.server.model.material.lastmodified";

    /**
     * Explicit default constructor
     */
    public MaterialTableDescriptor() {
        super("Material", true);
    }

    @Override
    public void describeFields() {
        // This runs first, so the fields the base class describes come before the ones listed
        // below.
        super.describeFields();

        describeField("Name", false, 3);
        describeField("UPC", true, 3);
        describeField("Material_Description", true, 3);
        describeField("Product_Code", true, 3);
        describeField("Category", true, 3);
        describeField("Sub_Category", true, 3);
        describeField("Show_On_Invoice", true, 2);
        describeField("IsActive", true, 2);
        describeField("Is_Flat_Rate", true, 2);
        describeField("isLabourRate", true, 2);
        describeField("isTravelRate", true, 2);
        // Star goes through describeLocalOnlyField rather than describeField, with its arguments
        // in a different order: name, number, then flag.
        describeLocalOnlyField("Star", 2,true);
        describeField("Retail_Price", true, 7);
        // The nine-argument form takes an extra leading string, which is left empty for both
        // Account and Service_Category.
        describeField("", "Account", true, 1, false, true, false, true, true);
        describeField("", "Service_Category", true, 1, false, true, false, true, true);
    }

    @Override
    public ItemPull createSynchronizePull() {
        // Each call returns a new ItemPull, so no pull state is shared between calls.
        return new ItemPull();
    }

    @Override
    public Material createObject() {
        return new Material(this);
    }

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    @Override
    public boolean ignoreInvisible() {
        return true;
    }

    private MaterialTableDescriptor(Parcel source) {
        super(source);
    }

    // implementation of the Parcelable.Creator<> interface
    final public static Parcelable.Creator<MaterialTableDescriptor> CREATOR = new Parcelable.Creator<MaterialTableDescriptor>() {

        /* (non-Javadoc)
          * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
          */
        @Override
        public MaterialTableDescriptor createFromParcel(Parcel source) {
            return new MaterialTableDescriptor(source);
        }

        /* (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        @Override
        public MaterialTableDescriptor[] newArray(int size) {
            return new MaterialTableDescriptor[size];
        }
    };
}
