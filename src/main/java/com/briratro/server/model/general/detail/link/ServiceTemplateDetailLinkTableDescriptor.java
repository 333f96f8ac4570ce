/*
 * Describes the Service_Template_Detail_Link table as a modifiable table and creates
 * ServiceTemplateDetailLink objects bound to itself. It supplies its own last-modified key and
 * auto-increment keys but, unlike the material-used descriptor, leaves ignoreInvisible to its
 * parent.
 */
package com.briratro.server.model.general.detail.link;

import android.os.Parcel;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public class ServiceTemplateDetailLinkTableDescriptor extends ModifiableTableDescriptor {
    private ServiceTemplateDetailLinkTableDescriptor(Parcel in) {
        super(in);
    }

    public ServiceTemplateDetailLinkTableDescriptor() {
        super("Service_Template_Detail_Link", true);
    }

    @Override
    public void describeFields() {
        // ModifiableTableDescriptor's additions come first. Name passes explicit flags, while both
        // link columns rely on the three-argument overload.
        super.describeFields();
        describeField("Name", false, 3, true, true, true, true, false);
        describeField("Detail_Template", true, 1);
        describeField("Service_Template", true, 1);
        describeLocalOnlyField("IsLocalDeleted", 2, true);
    }

    public static final String LASTMODIFIED = "com.briratro.server.model.general.detailLink.ServiceTemplateDetailLink.lastmodified";

    @Override
    public String getLastModifiedKey() {
        return LASTMODIFIED;
    }

    @Override
    public boolean isAutoIncrementKey() {
        return true;
    }

    @Override
    public ServiceTemplateDetailLink createObject() {
        // Passes this descriptor instance, so the object is bound to the descriptor that made it.
        return new ServiceTemplateDetailLink(this);
    }

    public static final Creator<ServiceTemplateDetailLinkTableDescriptor> CREATOR = new Creator<ServiceTemplateDetailLinkTableDescriptor>() {
        @Override
        public ServiceTemplateDetailLinkTableDescriptor createFromParcel(Parcel in) {
            return new ServiceTemplateDetailLinkTableDescriptor(in);
        }

        @Override
        public ServiceTemplateDetailLinkTableDescriptor[] newArray(int size) {
            return new ServiceTemplateDetailLinkTableDescriptor[size];
        }
    };


}
