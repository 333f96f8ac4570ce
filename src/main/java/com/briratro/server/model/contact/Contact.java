/*
 * A contact record that adds nothing to ModifiableJBBObject; both constructors defer to it, so a
 * new Contact starts from a contact table descriptor and a parceled one is rebuilt wholly by the
 * superclass.
 */
package com.briratro.server.model.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.briratro.server.model.general.ModifiableJBBObject;

public class Contact extends ModifiableJBBObject {

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    private Contact(Parcel in) {
        super(in);
    }

    public Contact(ContactTableDescriptor descriptor) {
        super(descriptor);
    }
}
