/*
 * Plain JBBObject for rows of the account-template detail link table. It adds no fields, so all of
 * its data travels through the parent's constructors and Parcel handling.
 */
package com.briratro.server.model.general.detail.link;

import android.os.Parcel;

import com.briratro.server.model.JBBObject;

public class AccountTemplateDetailLink extends JBBObject {
    public AccountTemplateDetailLink(AccountTemplateDetailLinkTableDescriptor descriptor) {
        super(descriptor);
    }

    private AccountTemplateDetailLink(Parcel in) {
        super(in);
    }

    public static final Creator<AccountTemplateDetailLink> CREATOR = new Creator<AccountTemplateDetailLink>() {
        @Override
        public AccountTemplateDetailLink createFromParcel(Parcel in) {
            return new AccountTemplateDetailLink(in);
        }

        @Override
        public AccountTemplateDetailLink[] newArray(int size) {
            return new AccountTemplateDetailLink[size];
        }
    };

    /**
     * These four keys hold the same string values as the like-named constants in
     * ServiceTemplateDetailLink, all under a service.template prefix.
     */
    public static final String NAME = "com.briratro.server.model.service.template.name";
    public static final String DESCRIPTION = "com.briratro.server.model.service.template.description";
    public static final String ID = "com.briratro.server.model.service.template.id";
    public static final String PARCELABLE = "com.briratro.server.model.service.template.parcelable";
}
