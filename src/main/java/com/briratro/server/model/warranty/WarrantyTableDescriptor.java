/*
 * Describes the "Warranty" table and makes its objects. The no-argument constructor names the
 * table, and describeFields adds a "Name" field after the inherited ones. createObject returns a
 * Warranty bound to this descriptor, and CREATOR rebuilds a descriptor from a Parcel.
 */
package com.briratro.server.model.warranty;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;

public class  WarrantyTableDescriptor extends JBBTableDescriptor {
    public final static String LASTMODIFIED = "com.briratro.server.model.warranty.lastmodified";
    public static final Parcelable.Creator<WarrantyTableDescriptor> CREATOR = new Parcelable.Creator<WarrantyTableDescriptor>() {
        @Override
        public WarrantyTableDescriptor createFromParcel(Parcel source){
            return new WarrantyTableDescriptor(source);}


        @Override
        public WarrantyTableDescriptor[] newArray(int size) {return new WarrantyTableDescriptor[size];}
    };

    private WarrantyTableDescriptor(Parcel source) {super(source);}

    public WarrantyTableDescriptor() {super("Warranty" , true);}

    @Override
    public void describeFields() {
        // Runs first, so the inherited field descriptions come before this table's own "Name"
        // entry.
        super.describeFields();
        describeField("Name" , false ,3 );
    }

    @Override
    public Warranty createObject() {
        return new Warranty(this);
    }

    @Override
    public String getLastModifiedKey() {return LASTMODIFIED;}

}
