/*
 * Describes the Asset_Form_Detail table: the fields its rows hold, that its key is auto-increment,
 * how AssetFormDetail rows are made and which pull object synchronises them. describeFields adds
 * the Asset_Form and Asset_Form_Detail_Template fields on top of the item-instance fields.
 * createObject hands this descriptor to each new row, and CREATOR restores the descriptor itself
 * from a Parcel.
 */
package com.briratro.server.model.asset.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.database.persist.synchronize.AssetFormDetailPull;
import com.briratro.server.database.persist.synchronize.SynchronizePull;
import com.briratro.server.model.item.instance.ItemInstanceTableDescriptor;

public class AssetFormDetailTableDescriptor extends ItemInstanceTableDescriptor {

    protected AssetFormDetailTableDescriptor(Parcel in){
        super(in);
    }

    public AssetFormDetailTableDescriptor(){
        super("SEASS", "Asset_Form_Detail", true);
    }

    @Override
    public void describeFields() {
        // The base fields are described first, so these come after them.
        super.describeFields();

        describeField ("Asset_Form", true, 1, false, true, true, true, false);
        describeField ("Asset_Form_Detail_Template", true, 1, false, true, true, true, false);

        // IsLocalDeleted is registered through describeLocalOnlyField, not describeField like the
        // two fields above.
        describeLocalOnlyField("IsLocalDeleted", 2, true);
    }

    @Override
    public AssetFormDetail createObject() {
        return new AssetFormDetail(this);
    }

    @Override
    public boolean isAutoIncrementKey(){ return true;}

    public static final Parcelable.Creator<AssetFormDetailTableDescriptor> CREATOR = new Parcelable.Creator<AssetFormDetailTableDescriptor>() {

        public AssetFormDetailTableDescriptor createFromParcel(Parcel in) {
            return new AssetFormDetailTableDescriptor(in);
        }

        public AssetFormDetailTableDescriptor[] newArray(int size) {
            return new AssetFormDetailTableDescriptor[size];
        }
    };

    @Override
    public SynchronizePull createSynchronizePull() {
       return new AssetFormDetailPull();
    }
}
