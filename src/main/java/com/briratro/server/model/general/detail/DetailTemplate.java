/*
 * ItemTemplate subclass with no added state: one constructor binds a new template to its
 * DetailTemplateTableDescriptor, and the other rebuilds one from a Parcel for CREATOR.
 */
package com.briratro.server.model.general.detail;

import android.os.Parcel;

import com.briratro.server.model.item.template.ItemTemplate;

public class DetailTemplate extends ItemTemplate {

    /**
     * Lets DetailInstance and the link classes read a DetailTemplate back with readParcelable.
     */
    public static final Creator<DetailTemplate> CREATOR = new Creator<DetailTemplate>() {
        @Override
        public DetailTemplate createFromParcel(Parcel in) {
            return new DetailTemplate(in);
        }

        @Override
        public DetailTemplate[] newArray(int size) {
            return new DetailTemplate[size];
        }
    };

    protected DetailTemplate(Parcel in) {
        super(in);
    }

    public DetailTemplate(DetailTemplateTableDescriptor tableDescriptor) {
        super(tableDescriptor);
    }


}
