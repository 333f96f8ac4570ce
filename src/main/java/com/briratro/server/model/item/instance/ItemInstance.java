/*
 * An abstract base for item-instance row objects. Its three constructors forward to
 * ModifiableJBBObject from a Parcel, an ItemInstanceTableDescriptor or a
 * MobileCardItemTableDescriptor.
 */
package com.briratro.server.model.item.instance;

import android.os.Parcel;

import com.briratro.server.model.general.ModifiableJBBObject;
import com.briratro.server.model.mobilecards.MobileCardItemTableDescriptor;

public abstract class ItemInstance extends ModifiableJBBObject {

	public static final String NAME;
	public static final String VALUE;
	public final static String LOOKUPVALUE_NOT_FOUND;

	static {
		NAME = "com.briratro.server.model.item.instance.name";
		VALUE = "com.briratro.server.model.item.instance.value";
		LOOKUPVALUE_NOT_FOUND = "com.briratro.server.model.item.instance.value.not.found";
	}

	protected ItemInstance(Parcel source) {
		super(source);
	}

	public ItemInstance(ItemInstanceTableDescriptor descriptor) {
		super(descriptor);
	}

	public ItemInstance(MobileCardItemTableDescriptor toCopy) {
		super(toCopy);
	}

}
