/*
 * Abstract JBBObject subclass adding no state; both constructors, from a descriptor or a Parcel,
 * pass straight through to JBBObject.
 */
package com.briratro.server.model.general;

import android.os.Parcel;

import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.model.JBBObject;

public abstract class ModifiableJBBObject extends JBBObject {
    public ModifiableJBBObject(JBBTableDescriptor tableDescriptor) {
        super(tableDescriptor);
    }

    protected ModifiableJBBObject(Parcel in) {
        super(in);
    }
}
