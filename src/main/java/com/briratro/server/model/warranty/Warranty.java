/*
 * Model object for warranty records. It is built from a WarrantyTableDescriptor or restored from a
 * Parcel through CREATOR, and it adds only an ID key constant to what JBBObject provides.
 */
package com.briratro.server.model.warranty;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class Warranty extends JBBObject {
    public final static String ID = "com.briratro.server.model.warranty.id";

    public static final Parcelable.Creator<Warranty> CREATOR = new Parcelable.Creator<Warranty>() {
        @Override
        public Warranty createFromParcel(Parcel source) {return new Warranty(source);}

        @Override
        public Warranty[] newArray(int size) {return new Warranty[size];}
    };

    /**
     * Private, so restoring from a Parcel goes only through CREATOR.
     */
    private Warranty(Parcel source) {super(source);}

    public Warranty(WarrantyTableDescriptor descriptor) {super(descriptor);}
}
