/*
 * Material is a parcelable record that adds no state of its own, so both constructors hand off to
 * JBBObject. MaterialTableDescriptor.createObject uses the descriptor constructor to build a new
 * instance. CREATOR uses the private Parcel constructor to rebuild one from a Parcel. Because
 * writeToParcel is not overridden, the base class both writes and reads all of the parceled data.
 */
package com.briratro.server.model.material;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class Material extends JBBObject {
    final public static String ID    = "com.briratro.server.model.material.id";
    final public static String NAME  = "com.briratro.server.model.material.name";
    final public static String DESCRIPTION = "com.briratro.server.model.material.description";
    final public static String RETAILPRICE = "com.briratro.server.model.material.retail.price";

    final public static String PARCELABLE = "com.briratro.server.model.material.parcelable";

    // implementation of the Parcelable.Creator<> interface
    final public static Parcelable.Creator<Material> CREATOR = new Parcelable.Creator<Material>() {

        /* (non-Javadoc)
          * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
          */
        @Override
        public Material createFromParcel(Parcel source) {
            // This is the only route to the private Parcel constructor. It expects a Parcel
            // written by writeToParcel, so the base class reads the data back in the order it
            // wrote it.
            return new Material(source);
        }

        /* (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        @Override
        public Material[] newArray(int size) {
            return new Material[size];
        }
    };

    private Material(Parcel source) {
        super(source);
    }

    public Material(MaterialTableDescriptor tableDescriptor) {
        super(tableDescriptor);
    }
}
