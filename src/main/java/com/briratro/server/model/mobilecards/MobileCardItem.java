/*
 * Represents one mobile card item, as an ItemInstance subtype. It is built from its table
 * descriptor, or rebuilt from a Parcel through CREATOR.
 */
package com.briratro.server.model.mobilecards;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.instance.ItemInstance;

public class MobileCardItem extends ItemInstance {

    public static final String NAME = "com.briratro.server.model.mobilecarditem.name";

    /**
     * Android locates this field by name to unparcel items. Each call produces a fresh
     * MobileCardItem from the parcel's contents.
     */
    public static final Parcelable.Creator<MobileCardItem> CREATOR = new Parcelable.Creator<MobileCardItem>() {
        public MobileCardItem createFromParcel(Parcel in) {
            return new MobileCardItem(in);
        }

        public MobileCardItem[] newArray(int size) {
            return new MobileCardItem[size];
        }
    };

    private MobileCardItem(Parcel p) {
        super(p);
    }

    /**
     * MobileCardItemTableDescriptor.createObject calls this constructor and passes itself.
     */
    public MobileCardItem(MobileCardItemTableDescriptor descriptor) {
        super(descriptor);
    }
}
