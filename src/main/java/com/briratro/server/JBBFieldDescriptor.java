/*
 * Describes one field of a table: its type code, flags for storing, upserting, querying,
 * invisibility and local-only use, and the name used in requests. These are added to the base
 * descriptor's prefix, name and custom flag. A Parcel carries them, read and written in the same
 * order.
 */
package com.briratro.server;

import android.os.Parcel;
import android.os.Parcelable;

public class JBBFieldDescriptor extends Descriptor {

	/**
	 * Type codes held in type; JBBField.setValue and getRequestName branch on them.
	 */
	public static final int ID = 1;
	public static final int BOOLEAN = 2;
	public static final int TEXT = 3;
	public static final int BASE64 = 4;
	public static final int PICKLIST = 5;
	public static final int MULTIPICKLIST = 6;
	public static final int REAL = 7;
	public static final int LOCATION = 8;
	public static final int INTEGER = 9;
	public static final int DATE = 10;
	public static final int DATETIME = 11;

	public static final Parcelable.Creator<JBBFieldDescriptor> CREATOR = new Parcelable.Creator<JBBFieldDescriptor>() {

		public JBBFieldDescriptor createFromParcel(Parcel in) {
			return new JBBFieldDescriptor(in);
		}

		public JBBFieldDescriptor[] newArray(int size) {
			return new JBBFieldDescriptor[size];
		}
	};

	private int type;
	private boolean isStored;
	private boolean canUpsert;
	private boolean canQuery;
	private boolean allowInvisible;
	private boolean isLocalOnly;

	/**
	 * Reads the base fields, then the type and five flags as ints where 1 means true, in exactly
	 * the order writeToParcel writes them; changing one side alone shifts every later value.
	 */
	private JBBFieldDescriptor(Parcel in) {
		super(in);
		type = in.readInt();
		isStored = in.readInt() == 1;
		canUpsert = in.readInt() == 1;
		canQuery = in.readInt() == 1;
		allowInvisible = in.readInt() == 1;
		isLocalOnly = in.readInt() == 1;
	}

	/**
	 * A new field starts stored, upsertable and queryable, not allowed invisible and not
	 * local-only; the setters change these afterwards.
	 */
	public JBBFieldDescriptor(String prefix, String name, boolean isCustom, int type) {
		super(prefix, name, isCustom);
		this.type = type;
		// set default values
		isStored = true;
		canUpsert = true;
		canQuery = true;
		allowInvisible = false;
		isLocalOnly = false;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isStored() {
		return isStored;
	}

	public void setStored(boolean isStored) {
		this.isStored = isStored;
	}

	public boolean isCanUpsert() {
		return canUpsert;
	}

	public void setCanUpsert(boolean canUpsert) {
		this.canUpsert = canUpsert;
	}

	public boolean isCanQuery() {
		return canQuery;
	}

	public void setCanQuery(boolean canQuery) {
		this.canQuery = canQuery;
	}

	public boolean isAllowInvisible() {
		return allowInvisible;
	}

	public void setAllowInvisible(boolean allowInvisible) {
		this.allowInvisible = allowInvisible;
	}

	public boolean isLocalOnly() {
		return isLocalOnly;
	}

	public void setLocalOnly(boolean isLocalOnly) {
		this.isLocalOnly = isLocalOnly;
	}

	/**
	 * Custom fields end in __s when typed LOCATION and __c otherwise, with prefix__ added only for
	 * a non-empty prefix: prefix jbbfc and name Rate give jbbfc__Rate__c, an empty prefix gives
	 * Rate__c. Standard fields use the bare name.
	 */
	public String getRequestName() {
		String prefix = getPrefix();
		String name = getName();
		if (isCustom()) {
			StringBuilder nameBuilder = new StringBuilder();
			if (!prefix.isEmpty()) {
				nameBuilder.append(prefix);
				nameBuilder.append("__");
			}
			nameBuilder.append(name);
			if (type == LOCATION) {
				nameBuilder.append("__s");
			} else {
				nameBuilder.append("__c");
			}
			return nameBuilder.toString();
		}
		return name;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(type);
		dest.writeInt(isStored ? 1 : 0);
		dest.writeInt(canUpsert ? 1 : 0);
		dest.writeInt(canQuery ? 1 : 0);
		dest.writeInt(allowInvisible ? 1 : 0);
		dest.writeInt(isLocalOnly ? 1 : 0);
	}
}
