package com.briratro.exception;

/**
 * Base of the app's checked exceptions. The flag is true where the user has to log in again
 * (session invalid, unauthorized) and false for passing faults such as a network that is down.
 */
public class BriraTroException extends Exception {

	private static final long serialVersionUID = -3406829532217734880L;

	private final boolean loginRequired;

	public BriraTroException(String message, boolean loginRequired) {
		super(message);
		this.loginRequired = loginRequired;
	}

	public boolean isLoginRequired() {
		return loginRequired;
	}
}
