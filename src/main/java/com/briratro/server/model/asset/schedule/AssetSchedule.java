/*
 * Row object for the table described by AssetScheduleTableDescriptor. It inherits all field
 * storage from ModifiableJBBObject and is rebuilt from a Parcel through CREATOR.
 */
package com.briratro.server.model.asset.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableJBBObject;

public class AssetSchedule extends ModifiableJBBObject {

    /**
     * Because it is private, this constructor is reachable only through CREATOR.
     */
    private AssetSchedule(Parcel in){
        super(in);
    }

    public AssetSchedule(AssetScheduleTableDescriptor descriptor){
        super(descriptor);
    }

    public static final Parcelable.Creator<AssetSchedule> CREATOR = new Parcelable.Creator<AssetSchedule>() {

        public AssetSchedule createFromParcel(Parcel in) {
            return new AssetSchedule(in);
        }

        public AssetSchedule[] newArray(int size) {
            return new AssetSchedule[size];
        }
    };

}
