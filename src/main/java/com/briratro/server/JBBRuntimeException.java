/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package com.briratro.server;

public class JBBRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 4178252740312687361L;

	public JBBRuntimeException(String message) {
		super(message);
	}
}
