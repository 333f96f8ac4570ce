package com.briratro.server;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the table and field descriptors: a name, the namespace prefix it lives under and
 * whether it is a custom object or field.
 */
public abstract class Descriptor implements Parcelable {

	private final String prefix;
	private final String name;
	private final boolean isCustom;

	public Descriptor(String prefix, String name, boolean isCustom) {
		this.prefix = prefix;
		this.name = name;
		this.isCustom = isCustom;
	}

	/**
	 * Reads what writeToParcel writes, in the same order.
	 */
	protected Descriptor(Parcel in) {
		prefix = in.readString();
		name = in.readString();
		isCustom = in.readInt() == 1;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getName() {
		return name;
	}

	public boolean isCustom() {
		return isCustom;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(prefix);
		dest.writeString(name);
		dest.writeInt(isCustom ? 1 : 0);
	}
}
