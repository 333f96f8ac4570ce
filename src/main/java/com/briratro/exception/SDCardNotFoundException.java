/*
 * Error for a missing SD card, passing false as the base class flag.
 */
package com.briratro.exception;

public class SDCardNotFoundException extends BriraTroException {

	private static final long serialVersionUID = -2159929530122990300L;

	public SDCardNotFoundException(String message) {
		super(message, false);
	}

}
