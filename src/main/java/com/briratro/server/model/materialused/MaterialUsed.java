/*
 * MaterialUsed is a ModifiableJBBObject that links one record to five related objects: a Material,
 * an Asset, a ServiceInstance, a Division held as its source, and a Warranty. Each link is null
 * after construction from a descriptor and is set through its setter. writeToParcel appends the
 * five links after the base data in a fixed order, and the Parcel constructor reads them back in
 * that same order. copy carries the same references over to the duplicate.
 */
package com.briratro.server.model.materialused;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.asset.Asset;
import com.briratro.server.model.division.Division;
import com.briratro.server.model.general.ModifiableJBBObject;
import com.briratro.server.model.material.Material;
import com.briratro.server.model.service.instance.ServiceInstance;
import com.briratro.server.model.warranty.Warranty;

public class MaterialUsed extends ModifiableJBBObject {
    final public static String ID = "com.briratro.server.model.material.used.id";
    final public static String QUANTITY = "com.briratro.server.model.material.used.quantity";
    final public static String WARRANTYREASONS = "com.briratro.server.model.material.used.warranty.reasons";
    final public static String WARRANTYREASON = "com.briratro.server.model.material.used.warranty.reason";
    final public static String SHOWONINVOICE = "com.briratro.server.model.material.used.showoninvoice";

    final public static String DBID = "com.briratro.server.model.material.used.dbid";

    private Material material;
    private Asset asset;
    private ServiceInstance serviceInstance;
    /**
     * The Parcel constructor's parameter is also named source, so inside that constructor it
     * shadows this field.
     */
    private Division source;
    private Warranty warranty;

    public MaterialUsed(MaterialUsedTableDescriptor tableDescriptor) {
        super(tableDescriptor);
    }

    private MaterialUsed(Parcel source) {
        super(source);
        // These reads must follow super(source) and run in the same order as the writes in
        // writeToParcel: material, asset, serviceInstance, source, warranty.
        material = (Material) source.readParcelable(Material.class.getClassLoader());
        asset = (Asset) source.readParcelable(Asset.class.getClassLoader());
        serviceInstance = (ServiceInstance) source.readParcelable(ServiceInstance.class.getClassLoader());
        // The parameter named source hides the field here, so this. is required. Without it, the
        // assignment would target the Parcel parameter and would not compile.
        this.source = (Division) source.readParcelable(Division.class.getClassLoader());
        warranty = (Warranty) source.readParcelable(Warranty.class.getClassLoader());
    }

    public Material getMaterial(){
        return material;
    }

    public void setMaterial(Material material){
        this.material = material;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setAsset(Asset asset){
        this.asset = asset;
    }

    public ServiceInstance getServiceInstance() {
        return serviceInstance;
    }

    public void setServiceInstance(ServiceInstance serviceInstance){
        this.serviceInstance = serviceInstance;
    }

    public Division getSource() {
        return source;
    }

    public void setSource(Division source){
        this.source = source;
    }

    public Warranty getWarranty(){
        return warranty;
    }

    public void setWarranty(Warranty warranty){
        this.warranty = warranty;
    }

    /**
     * Make a copy of this object.
     * The related material, asset, service instance, source and warranty
     * are shared with the copy.
     *
     * @return a copied object
     */
    @Override
    public MaterialUsed copy() {
        // The cast relies on super.copy() returning a MaterialUsed. After that, the five links are
        // set on the copy explicitly.
        MaterialUsed copy = (MaterialUsed) super.copy();

        copy.material = material;
        copy.asset = asset;
        copy.serviceInstance = serviceInstance;
        copy.source = source;
        copy.warranty = warranty;

        return copy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // A null link is written as a null marker and comes back as null. Changing this order
        // without changing the constructor's would assign each Parcel entry to the wrong field and
        // make the casts fail.
        dest.writeParcelable(material, flags);
        dest.writeParcelable(asset, flags);
        dest.writeParcelable(serviceInstance, flags);
        dest.writeParcelable(source, flags);
        dest.writeParcelable(warranty, flags);
    }

    // implementation of the Parcelable.Creator<> interface
    final public static Parcelable.Creator<MaterialUsed> CREATOR = new Parcelable.Creator<MaterialUsed>() {

        /* (non-Javadoc)
          * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
          */
        @Override
        public MaterialUsed createFromParcel(Parcel source) {
            return new MaterialUsed(source);
        }

        /* (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        @Override
        public MaterialUsed[] newArray(int size) {
            return new MaterialUsed[size];
        }
    };
}
