/*
 * Error for an unauthorized request, passing true as the base flag.
 */
package com.briratro.exception;

public class UnauthorizedException extends BriraTroException {

	private static final long serialVersionUID = 1L;

	public UnauthorizedException(String message) {
		super(message, true);
	}
}
