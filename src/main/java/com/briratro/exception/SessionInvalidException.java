/*
 * Error for an invalid session, passing true as the base class flag.
 */
package com.briratro.exception;

public class SessionInvalidException extends BriraTroException {

	private static final long serialVersionUID = 2621666796072326030L;

	public SessionInvalidException(String message) {
		super(message, true);
	}
}
