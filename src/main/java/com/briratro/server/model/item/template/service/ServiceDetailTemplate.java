/*
 * Service detail template record. ServiceDetailTemplateTableDescriptor.createObject builds one,
 * and CREATOR rebuilds one from a Parcel, with all state handled by ItemTemplate.
 */
package com.briratro.server.model.item.template.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.item.template.ItemTemplate;

public class ServiceDetailTemplate extends ItemTemplate {
    
    /**
     * Android reads this static field to unparcel; createFromParcel delegates to the private
     * constructor.
     */
    public static final Parcelable.Creator<ServiceDetailTemplate> CREATOR = new Parcelable.Creator<ServiceDetailTemplate>() {

        @Override
        public ServiceDetailTemplate createFromParcel(Parcel source) {
            return new ServiceDetailTemplate(source);
        }

        @Override
        public ServiceDetailTemplate[] newArray(int size) {
            return new ServiceDetailTemplate[size];
        }
    };

   

    public ServiceDetailTemplate(ServiceDetailTemplateTableDescriptor itd) {
        super(itd);
    }
    

    private ServiceDetailTemplate(Parcel source) {
        super(source);
    }

}
