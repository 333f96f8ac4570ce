/*
 * Holds one asset setting row whose API_Name field names an asset field, and turns it into a
 * display label and a value read from a given Asset. getLabel works out the label from API_Name
 * and caches it, while setValueFromAsset stores what getValueFromAsset finds on the asset. The
 * label and the value travel through a Parcel after the superclass state, label first, and the
 * private constructor reads them back in the same order.
 */
package com.briratro.server.model.asset.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBField;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.asset.Asset;

public class AssetSetting extends JBBObject {
    public static final String MACADDRESS = "Mac_Address__c";
    public static final String SERIALNUMBER = "Serial_Number__c";
    public static final String UPCCODE = "UPC_Code__c";
    public static final String SKU = "SKU__c";
    public static final String LOCATION = "Location__c";
    public static final String DESCRIPTION = "Description__c";
    public static final String DISCONTINUED = "Discontinued__c";

    private String label;
    private String value;

    public AssetSetting (final AssetSettingTableDescriptor tabledesc) {
        super (tabledesc);
    }

    public String getLabel () {
        // The label is worked out only once, but an API_Name that matches none of the seven
        // constants leaves it null, so the lookup runs again on each call and returns null.
        if (label == null) {
            String field = findJBBField ("API_Name").getValueAsString ();

            if (field.equals (MACADDRESS)) {
                setLabel ("Mac Address");
            } else if (field.equals (SERIALNUMBER)) {
                setLabel ("Serial Number");
            } else if (field.equals (UPCCODE)) {
                setLabel ("UPC");
            } else if (field.equals (SKU)) {
                setLabel ("SKU");
            } else if (field.equals (LOCATION)) {
                setLabel ("Location");
            } else if (field.equals (DESCRIPTION)) {
                setLabel ("Description");
            } else if (field.equals (DISCONTINUED)) {
                setLabel ("Discontinued");
            }
        }

        return label;
    }

    public void setLabel (final String label) {
        this.label = label;
    }

    public String getValue () {
        return value;
    }
    public String getValueFromAsset (final Asset asset) {
        String field = findJBBField ("API_Name").getValueAsString ();
        // Strip the "__c" suffix to get the asset's field name
        String fieldName = field.substring (0, field.length() - 3);
        JBBField jbbField = asset.findJBBField (fieldName);
        String value = null;

        if (jbbField != null) {
            value = jbbField.getValueAsString ();
        }

        // If the asset has no field of that name, or its value is null, the aliased value for the
        // same name is tried instead.
        if (value == null) {
            value = asset.findAliasedValue (fieldName);
        }

        // Only the location setting also calls copyFieldFrom with the asset and the Account,
        // Division, Fieldworker and Default_Division names. This runs after the value is found, so
        // it does not change what is returned.
        if (field.equals (LOCATION)) {
            copyFieldFrom (false, asset, "Account", "Division", "Fieldworker", "Default_Division");
        }

        return value;
    }
    public void setValueFromAsset (final Asset asset) {
        this.value = getValueFromAsset (asset);
    }

    public void setValue (final String value) {
        this.value = value;
    }

    private AssetSetting (final Parcel in) {
        super (in);
        label = in.readString ();
        value = in.readString ();
    }

    public static final Parcelable.Creator<AssetSetting> CREATOR = new Parcelable.Creator<AssetSetting>() {
        public AssetSetting createFromParcel (final Parcel in) {
            return new AssetSetting (in);
        }

        public AssetSetting[] newArray (final int size) {
            return new AssetSetting[size];
        }
    };

    public void writeToParcel (final Parcel out, final int flags) {
        super.writeToParcel (out, flags);
        out.writeString (label);
        out.writeString (value);
    }
}
