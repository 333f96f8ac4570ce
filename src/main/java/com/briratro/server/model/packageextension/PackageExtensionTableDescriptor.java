/*
 * Describes the PackageExtension table, adding ClassName and Namespace columns. It supplies its
 * own last-modified key, built from a package-style prefix, and creates PackageExtension rows.
 * CREATOR rebuilds it from a Parcel.
 */
package com.briratro.server.model.packageextension;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.model.JBBObject;

public class PackageExtensionTableDescriptor extends JBBTableDescriptor {
    public static final String PREFIX = "com.briratro.server.model.package.extension.";
    /**
     * Concatenated from PREFIX, so changing PREFIX also changes the key that getLastModifiedKey
     * returns.
     */
    public static final String LASTMODIFIED = PREFIX + "lastmodified";

    public static final Parcelable.Creator<PackageExtensionTableDescriptor> CREATOR = new Parcelable.Creator<PackageExtensionTableDescriptor>() {
        public PackageExtensionTableDescriptor createFromParcel(Parcel in) {
            return new PackageExtensionTableDescriptor(in);
        }

        public PackageExtensionTableDescriptor[] newArray(int size) {
            return new PackageExtensionTableDescriptor[size];
        }
    };

    /**
     * Protected, unlike the private Parcel constructors of the other descriptors here, so
     * subclasses can call it.
     */
    protected PackageExtensionTableDescriptor(Parcel in) {
        super(in);
    }

    public PackageExtensionTableDescriptor() {
        super("PackageExtension", true);
    }

    @Override
    public void describeFields() {
        super.describeFields();

        describeField("ClassName", true, 3);

        describeField("Namespace", true, 3);
    }

    @Override
    public JBBObject createObject() {
        return new PackageExtension(this);
    }

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }
}
