/*
 * Service template record that extends JBBObject with one extra link, a WorkOrderReason.
 * writeToParcel appends the reason after the superclass data, and the private Parcel constructor
 * reads it back from the same position. The two methods must stay in step if more fields are
 * added.
 */
package com.briratro.server.model.service.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.JBBObject;
import com.briratro.server.model.workorderreason.WorkOrderReason;

public class ServiceTemplate extends JBBObject {

    public final static Parcelable.Creator<ServiceTemplate> CREATOR = new Parcelable.Creator<ServiceTemplate>() {
        @Override
        public ServiceTemplate createFromParcel(Parcel source) {
            return new ServiceTemplate(source);
        }

        @Override
        public ServiceTemplate[] newArray(int size) {
            return new ServiceTemplate[size];
        }
    };

    public final static String ID = "com.briratro.server.model.service.template.id";
    public final static String NAME = "com.briratro.server.model.service.template.name";
    public final static String DESCRIPTION = "com.briratro.server.model.service.template.description";
    public final static String PARCELABLE = "com.briratro.server.model.service.template.parcelable";
    /**
     * It stays null until setWorkOrderReason or the Parcel constructor assigns it.
     */
    private WorkOrderReason reason;

    public ServiceTemplate(ServiceTemplateTableDescriptor tableDescriptor) {
        super(tableDescriptor);
    }

    private ServiceTemplate(Parcel source) {
        super(source);
        // The class loader lets Parcel build a WorkOrderReason here. A null written by
        // writeToParcel comes back as null.
        this.reason = source.readParcelable(WorkOrderReason.class.getClassLoader());
    }

    public void setWorkOrderReason(WorkOrderReason reason) {
        this.reason = reason;
    }

    public WorkOrderReason getWorkOrderReason(){
        return this.reason;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The reason is written last, after super's data, matching the read order in the Parcel
        // constructor.
        dest.writeParcelable(this.reason, flags);
    }
}
