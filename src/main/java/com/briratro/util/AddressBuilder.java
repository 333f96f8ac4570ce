/*
 * Joins address parts into one string, skipping null or empty parts; append separates parts with a
 * comma and a space, appendNewLine with a newline, and toString gives an empty string when nothing
 * was added.
 */
package com.briratro.util;

import android.text.TextUtils;

public class AddressBuilder {
	private String address;

	public AddressBuilder() {

	}

	public AddressBuilder append(String portionOfAddress) {
		if (TextUtils.isEmpty(portionOfAddress))
			return this;
		if (address == null) {
			address = portionOfAddress;
		} else {
			address = address + ", " + portionOfAddress;
		}
		return this;
	}

	public AddressBuilder appendNewLine(String portionOfAddress) {
		if (TextUtils.isEmpty(portionOfAddress))
			return this;
		if (address == null) {
			address = portionOfAddress;
		} else {
			address = address + "\n" + portionOfAddress;
		}
		return this;
	}

	@Override
	public String toString() {
		if (TextUtils.isEmpty(address))
			return "";
		return address;
	}
}
