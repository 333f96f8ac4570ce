/*
 * Describes the Asset_Settings_v2 table whose rows become AssetSetting objects. It adds API_Name
 * and three flag fields to the inherited field list and creates AssetSetting instances bound to
 * itself. It also gives the key under which the table's last-modified value is kept, and it can be
 * rebuilt from a Parcel through CREATOR.
 */
package com.briratro.server.model.asset.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;

public class AssetSettingTableDescriptor extends JBBTableDescriptor {
    public static final String LASTMODIFIED = "com.briratro.server.model.asset.setting.lastmodified";

    public AssetSettingTableDescriptor() {
        super ("SEASS", "Asset_Settings_v2", true);
    }

    public void describeFields () {
        super.describeFields ();
        // AssetSetting reads API_Name to choose both its label and the asset field its value comes
        // from.
        describeField ("API_Name", true, 3);
        describeField ("Hidden", true, 2);
        describeField ("Read_Only", true, 2);
        describeField ("Required", true, 2);
    }

    public AssetSetting createObject () {
        return new AssetSetting (this);
    }

    public String getLastModifiedKey () {
        return LASTMODIFIED;
    }

    public AssetSettingTableDescriptor (final Parcel in) {
        super (in);
    }

    public static final Parcelable.Creator<AssetSettingTableDescriptor> CREATOR = new Parcelable.Creator<AssetSettingTableDescriptor>() {
        public AssetSettingTableDescriptor createFromParcel (final Parcel in) {
            return new AssetSettingTableDescriptor (in);
        }

        public AssetSettingTableDescriptor[] newArray (final int size) {
            return new AssetSettingTableDescriptor[size];
        }
    };
}
