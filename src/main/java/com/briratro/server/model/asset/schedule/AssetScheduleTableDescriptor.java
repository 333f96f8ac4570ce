/*
 * Describes the table behind AssetSchedule; its table name is Asset_Event rather than a schedule
 * name. It adds Name, Start_Date, End_Date, Account, Asset and Asset_Template fields plus a
 * local-only IsLocalDeleted field. It also reports an auto-increment key and creates AssetSchedule
 * rows bound to this descriptor.
 */
package com.briratro.server.model.asset.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class AssetScheduleTableDescriptor extends ModifiableTableDescriptor {

    protected AssetScheduleTableDescriptor(Parcel in){
        super(in);
    }

    public AssetScheduleTableDescriptor(){
        super("SEASS", "Asset_Event", true);
    }

    @Override
    public void describeFields() {
        super.describeFields();
        describeField ("Name", false, 3);

        // Both dates pass 11 as the third argument and use the eight-argument form, whose fourth
        // argument is true here but false in the asset form descriptors.
        describeField ("Start_Date", true, 11, true, true, true, true, false);
        describeField ("End_Date", true, 11, true, true, true, true, false);

        describeField ("Account", true, 1);
        describeField ("Asset", true, 1);
        describeField ("Asset_Template", true, 1);

        describeLocalOnlyField("IsLocalDeleted", 2, true);
    }

    @Override
    public AssetSchedule createObject() {
        return new AssetSchedule(this);
    }

    @Override
    public boolean isAutoIncrementKey(){ return true;}

    public static final Parcelable.Creator<AssetScheduleTableDescriptor> CREATOR = new Parcelable.Creator<AssetScheduleTableDescriptor>() {

        public AssetScheduleTableDescriptor createFromParcel(Parcel in) {
            return new AssetScheduleTableDescriptor(in);
        }

        public AssetScheduleTableDescriptor[] newArray(int size) {
            return new AssetScheduleTableDescriptor[size];
        }
    };

}
