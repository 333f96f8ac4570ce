/*
 * Describes the Asset_Form table for ModifiableTableDescriptor. It adds the Is_Mobile, Asset and
 * Work_Order fields and a local-only IsLocalDeleted field, produces AssetForm rows bound to this
 * descriptor, and creates an AssetFormPull for synchronising.
 */
package com.briratro.server.model.asset.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.database.persist.synchronize.AssetFormPull;
import com.briratro.server.model.general.ModifiableTableDescriptor;

public class AssetFormTableDescriptor extends ModifiableTableDescriptor {

    protected AssetFormTableDescriptor(Parcel in){
        super(in);
    }

    public AssetFormTableDescriptor(){
        super("SEASS", "Asset_Form", true);
    }

    @Override
    public void describeFields() {
        super.describeFields();

        // Is_Mobile passes 2 as its third argument, the same value IsLocalDeleted gets, and its
        // seventh argument is false where Asset and Work_Order pass true.
        describeField ("Is_Mobile", true, 2, false, true, true, false, false);
        describeField ("Asset", true, 1, false, true, true, true, false);
        describeField ("Work_Order", true, 1, false, true, true, true, false);

        describeLocalOnlyField("IsLocalDeleted", 2, true);

    }

    @Override
    public AssetForm createObject() {
        return new AssetForm(this);
    }

    @Override
    public boolean isAutoIncrementKey(){ return true;}

    public static final Parcelable.Creator<AssetFormTableDescriptor> CREATOR = new Parcelable.Creator<AssetFormTableDescriptor>() {

        public AssetFormTableDescriptor createFromParcel(Parcel in) {
            return new AssetFormTableDescriptor(in);
        }

        public AssetFormTableDescriptor[] newArray(int size) {
            return new AssetFormTableDescriptor[size];
        }
    };

    /**
     * The return type is narrowed to AssetFormPull, so callers holding this class need no cast;
     * each call builds a new pull object.
     */
    @Override
    public AssetFormPull createSynchronizePull() {
        return new AssetFormPull();
    }
}
