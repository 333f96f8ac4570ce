/*
 * Error for an unavailable network, passing false as the base class flag.
 */
package com.briratro.exception;

public class NetworkDownException extends BriraTroException {

	private static final long serialVersionUID = 5238384086501732413L;

	public NetworkDownException(String message) {
		super(message, false);
	}
}
