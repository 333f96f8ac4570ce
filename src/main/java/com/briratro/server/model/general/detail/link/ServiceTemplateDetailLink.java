/*
 * Plain JBBObject created by ServiceTemplateDetailLinkTableDescriptor. It adds no fields of its
 * own, so its Parcel form is exactly the parent's.
 */
package com.briratro.server.model.general.detail.link;

import android.os.Parcel;

import com.briratro.server.model.JBBObject;

public class ServiceTemplateDetailLink extends JBBObject {
    public ServiceTemplateDetailLink(ServiceTemplateDetailLinkTableDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Private, so only CREATOR in this class rebuilds one from a Parcel.
     */
    private ServiceTemplateDetailLink(Parcel in) {
        super(in);
    }

    public static final Creator<ServiceTemplateDetailLink> CREATOR = new Creator<ServiceTemplateDetailLink>() {
        @Override
        public ServiceTemplateDetailLink createFromParcel(Parcel in) {
            return new ServiceTemplateDetailLink(in);
        }

        @Override
        public ServiceTemplateDetailLink[] newArray(int size) {
            return new ServiceTemplateDetailLink[size];
        }
    };

    /**
     * These keys have the same string values as the like-named keys in AccountTemplateDetailLink,
     * so the two sets cannot be told apart by value.
     */
    public static final String NAME = "com.briratro.server.model.service.template.name";
    public static final String DESCRIPTION = "com.briratro.server.model.service.template.description";
    public static final String ID = "com.briratro.server.model.service.template.id";
    public static final String PARCELABLE = "com.briratro.server.model.service.template.parcelable";
}
