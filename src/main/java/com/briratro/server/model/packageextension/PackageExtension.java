/*
 * Represents one PackageExtension record. It is made by
 * PackageExtensionTableDescriptor.createObject, or rebuilt from a Parcel through CREATOR.
 */
package com.briratro.server.model.packageextension;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;

public class PackageExtension extends JBBObject {

    public static final Parcelable.Creator<PackageExtension> CREATOR = new Parcelable.Creator<PackageExtension>() {
        public PackageExtension createFromParcel(Parcel in) {
            return new PackageExtension(in);
        }

        public PackageExtension[] newArray(int size) {
            return new PackageExtension[size];
        }
    };

    // private constructor for use by parcelable
    private PackageExtension(Parcel in) {
        super(in);
    }

    /**
     * Called from the descriptor's createObject, with that descriptor passed in.
     */
    public PackageExtension(PackageExtensionTableDescriptor descriptor) {
        super(descriptor);
    }
}
