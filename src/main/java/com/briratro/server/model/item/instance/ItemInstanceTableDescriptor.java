/*
 * An abstract descriptor base for item-instance tables. Its constructors forward to
 * ModifiableTableDescriptor, and describeFields adds a Value column after the inherited ones, so
 * any subclass that calls super.describeFields gets Value too.
 */
package com.briratro.server.model.item.instance;

import android.os.Parcel;

import com.briratro.server.model.general.ModifiableTableDescriptor;

public abstract class ItemInstanceTableDescriptor extends
		ModifiableTableDescriptor {

	protected ItemInstanceTableDescriptor(Parcel source) {
		super(source);
	}

	public ItemInstanceTableDescriptor(String name, String extension,
			boolean autoIncrement) {
		super(name, extension, autoIncrement);
	}

	public ItemInstanceTableDescriptor(String name, boolean autoIncrementKey) {
		super(name, autoIncrementKey);
	}

	@Override
	public void describeFields() {
		super.describeFields();
		describeField("Value", true, 3, true, true, true, true,
				false);
	}

}
