/*
 * Describes the Account_Template_Detail_Link table on top of the item-instance descriptor and
 * creates AccountTemplateDetailLink objects. It overrides isAutoIncrementKey but not
 * getLastModifiedKey or ignoreInvisible, so those two come from ItemInstanceTableDescriptor or its
 * ancestors.
 */
package com.briratro.server.model.general.detail.link;

import android.os.Parcel;

import com.briratro.server.model.item.instance.ItemInstanceTableDescriptor;

public class AccountTemplateDetailLinkTableDescriptor extends ItemInstanceTableDescriptor {
    public AccountTemplateDetailLinkTableDescriptor() {
        super("Account_Template_Detail_Link", true);
    }

    /**
     * Private, so only CREATOR within this class rebuilds a descriptor from a Parcel.
     */
    private AccountTemplateDetailLinkTableDescriptor(Parcel in) {
        super(in);
    }

    @Override
    public void describeFields() {
        // Inherited item-instance fields come first. Both link columns use the three-argument
        // describeField overload, and IsLocalDeleted is kept local-only.
        super.describeFields();
        describeField("Detail_Template", true, 1);
        describeField("Account_Detail_Template", true, 1);
        describeLocalOnlyField("IsLocalDeleted", 2, true);
    }

    @Override
    public AccountTemplateDetailLink createObject() {
        return new AccountTemplateDetailLink(this);
    }

    @Override
    public boolean isAutoIncrementKey() {
        return true;
    }

    public static final Creator<AccountTemplateDetailLinkTableDescriptor> CREATOR = new Creator<AccountTemplateDetailLinkTableDescriptor>() {
        @Override
        public AccountTemplateDetailLinkTableDescriptor createFromParcel(Parcel in) {
            return new AccountTemplateDetailLinkTableDescriptor(in);
        }

        @Override
        public AccountTemplateDetailLinkTableDescriptor[] newArray(int size) {
            return new AccountTemplateDetailLinkTableDescriptor[size];
        }
    };
}
