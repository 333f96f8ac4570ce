/*
 * Describes the Service_Template table. describeFields appends five columns and a local-only Star
 * flag after the inherited fields, and createObject builds ServiceTemplate objects tied to this
 * descriptor. getLastModifiedKey names this table's key, and createSynchronizePull supplies a
 * plain ItemPull when the table is synchronized.
 */
package com.briratro.server.model.service.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.database.persist.synchronize.ItemPull;

public class ServiceTemplateTableDescriptor extends JBBTableDescriptor {


    public final static Parcelable.Creator<ServiceTemplateTableDescriptor> CREATOR = new Parcelable.Creator<ServiceTemplateTableDescriptor>() {
        @Override
        public ServiceTemplateTableDescriptor createFromParcel(Parcel source) {
            return new ServiceTemplateTableDescriptor(source);
        }

        @Override
        public ServiceTemplateTableDescriptor[] newArray(int size) {
            return new ServiceTemplateTableDescriptor[size];
        }
    };

    /**
     * getLastModifiedKey returns this string. It is namespaced under service.template, which keeps
     * it distinct from the key used by ProfileLineItemTableDescriptor.
     */
    public final static String LASTMODIFIED = "com.briratro.server.model.service.template.lastmodified";

    private ServiceTemplateTableDescriptor(Parcel source) {
        super(source);
    }

    public ServiceTemplateTableDescriptor() {

        super("Service_Template", true);
    }

    @Override
    public void describeFields() {

        super.describeFields();

        describeField("Name", false, 3);
        describeField("Description", true, 3);
        describeField("Estimated_Time", true, 7);
        describeField("Base_Price", true, 7);
        describeField("Required", true, 2);

        // Star is registered through describeLocalOnlyField, unlike the five describeField columns
        // above it.
        describeLocalOnlyField("Star", 2, true);
    }

    @Override
    public ServiceTemplate createObject() {
        return new ServiceTemplate(this);
    }

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    @Override
    public ItemPull createSynchronizePull() {
        // Each call returns a new ItemPull, so separate pulls share no state through this method.
        return new ItemPull();
    }
}
