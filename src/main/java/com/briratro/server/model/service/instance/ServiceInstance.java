/*
 * Service instance record that holds references to a ServiceTemplate, an Asset and a Warranty on
 * top of the data kept by ModifiableJBBObject. writeToParcel and the private Parcel constructor
 * carry those three links, and they must read them back in the order they were written, after the
 * superclass data. copy duplicates the base record through the superclass and then shares the same
 * three references with the new instance.
 */
package com.briratro.server.model.service.instance;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.general.ModifiableJBBObject;
import com.briratro.server.model.service.template.ServiceTemplate;
import com.briratro.server.model.warranty.Warranty;

public class ServiceInstance extends ModifiableJBBObject {


    public final static Parcelable.Creator<ServiceInstance> CREATOR = new Parcelable.Creator<ServiceInstance>() {
        @Override
        public ServiceInstance createFromParcel(Parcel source) {
            return new ServiceInstance(source);
        }

        @Override
        public ServiceInstance[] newArray(int size) {
            return new ServiceInstance[size];
        }
    };

    public final static String NAME = "com.briratro.server.model.service.instance.name";
    public final static String DESCRIPTION = "com.briratro.server.model.service.instance.description";
    public final static String DBID = "com.briratro.server.model.service.instance.dbid";
    public final static String REQUIRED = "com.briratro.server.model.service.instance.required";
    public final static String TIMEREQUIRED = "com.briratro.server.model.service.instance.time_required";
    public final static String HOUR = "com.briratro.server.model.service.instance.actual.hour";
    public final static String MINUTE = "com.briratro.server.model.service.instance.actual.minute";
    public final static String ID = "com.briratro.server.model.service.instance.id";
    public final static String ISDONE = "com.briratro.server.model.service.instance.is_done";

    /**
     * These fields are private to this class, so the base class cannot parcel or copy them.
     * writeToParcel, the Parcel constructor and copy handle them here, and any of them may be
     * null.
     */
    private ServiceTemplate template;
    private Asset asset;
	private Warranty warranty;

    public ServiceInstance(ServiceInstanceTableDescriptor tableDescriptor) {
        super(tableDescriptor);
    }

    private ServiceInstance(Parcel source) {
        super(source);
        // The order must match writeToParcel: template, then asset, then warranty. A null written
        // by writeParcelable reads back as null.
        this.template = source.readParcelable(ServiceTemplate.class.getClassLoader());
        this.asset = source.readParcelable(Asset.class.getClassLoader());
		this.warranty = source.readParcelable(Warranty.class.getClassLoader());
    }

    public ServiceTemplate getTemplate() {
        return template;
    }

    public void setTemplate(ServiceTemplate template) {
        this.template = template;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public Warranty getWarranty() {
		return warranty;
	}

	public void setWarranty(Warranty warranty) {
		this.warranty = warranty;
	}

    @Override
    public ServiceInstance copy() {
        // The cast assumes that super.copy returns an object of this runtime type, and it throws
        // ClassCastException otherwise.
        ServiceInstance result = (ServiceInstance) super.copy();
        // This is a shallow copy. The copy and the original share the same template, asset and
        // warranty objects, so a change made through either one shows in both.
        result.template = this.template;
        result.asset = this.asset;
		result.warranty = this.warranty;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // These are written after the superclass data, in the same order the Parcel constructor
        // reads them.
        dest.writeParcelable(this.template, flags);
        dest.writeParcelable(this.asset, flags);
		dest.writeParcelable(this.warranty, flags);
    }
}
