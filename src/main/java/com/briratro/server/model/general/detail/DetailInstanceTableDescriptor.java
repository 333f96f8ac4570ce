/*
 * Describes the Detail_Instance table: it adds its columns to the inherited item-instance fields,
 * names its own last-modified key, and builds DetailInstance objects bound to itself.
 * Auto-increment keys and ignoreInvisible are both switched on.
 */
package com.briratro.server.model.general.detail;

import android.os.Parcel;

import com.briratro.server.model.item.instance.ItemInstanceTableDescriptor;

public class DetailInstanceTableDescriptor extends ItemInstanceTableDescriptor {
    public DetailInstanceTableDescriptor() {
        super("Detail_Instance", true);
    }

    protected DetailInstanceTableDescriptor(Parcel in) {
        super(in);
    }

    public void describeFields(){
        // Parent fields come first, then this table's columns in the order listed. Work_Order_Form
        // uses the three-argument overload, so its remaining settings come from that overload
        // rather than from the explicit flags the other columns pass.
        super.describeFields();
        describeField("Name", false, 3, true, true, true, true, false);
        describeField("Detail_Template", true, 1, true, true, true, true, false);
        describeField("Value", true, 3, true, true, true, true, false);
        describeField("Fieldworker_Time_Block", true, 1, true, true, true, true, false);
        describeField("Material_Used", true, 1, true, true, true, true, false);
        describeField("Service_Instance", true, 1, true, true, true, true, false);
        describeField("Work_Order_Form", true, 1);
        describeLocalOnlyField("IsLocalDeleted", 2, true);
    }

    @Override
    public String getLastModifiedKey() {
        // Returns this class's own constant, so the last-modified value for this table is kept
        // under a key distinct from every other key shown here.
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
    public DetailInstance createObject() {
        // Passes this descriptor in, so the new object is tied to the exact instance that created
        // it.
        return new DetailInstance(this);
    }

    public static final Creator<DetailInstanceTableDescriptor> CREATOR = new Creator<DetailInstanceTableDescriptor>() {
        @Override
        public DetailInstanceTableDescriptor createFromParcel(Parcel in) {
            return new DetailInstanceTableDescriptor(in);
        }

        @Override
        public DetailInstanceTableDescriptor[] newArray(int size) {
            return new DetailInstanceTableDescriptor[size];
        }
    };

    public final static String LASTMODIFIED = "com.briratro.server.model.general.detail.detailInstance.lastmodified";
}
