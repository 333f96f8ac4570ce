/*
 * Table description for Service_Detail_Template. It extends the common template columns with a
 * Service_Template link, acts as the factory for ServiceDetailTemplate, and gives this type its
 * own last-modified key. The descriptor can itself travel through a Parcel.
 */
package com.briratro.server.model.item.template.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.template.ItemTemplateTableDescriptor;

public class ServiceDetailTemplateTableDescriptor extends ItemTemplateTableDescriptor {
    

    public static final Parcelable.Creator<ServiceDetailTemplateTableDescriptor> CREATOR = new Parcelable.Creator<ServiceDetailTemplateTableDescriptor>() {
        
        @Override
        public ServiceDetailTemplateTableDescriptor createFromParcel(Parcel source) {
            return new ServiceDetailTemplateTableDescriptor(source);
        }
    
        @Override
        public ServiceDetailTemplateTableDescriptor[] newArray(int size) {
            return new ServiceDetailTemplateTableDescriptor[size];
        }
    };

    /**
     * Unlike the account detail key, this one leaves "template" out of its prefix, so it does not
     * collide with the other keys.
     */
    public static final String LASTMODIFIED = "com.briratro.server.model.item.service.detail.template.lastmodified";
        
    private ServiceDetailTemplateTableDescriptor(Parcel source) {
        super(source);
    }


    
    public ServiceDetailTemplateTableDescriptor() {
        super("Service_Detail_Template", true);
    }
    
    public void describeFields() {
        // Super runs first, so Service_Template comes after every common template column.
        super.describeFields();
        describeField("Service_Template", true, 1);     
        
    }

    @Override
    public ServiceDetailTemplate createObject() {
        // Each call returns a new template bound to this descriptor.
        return new ServiceDetailTemplate(this);
    }
    
    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }
    
    
}
