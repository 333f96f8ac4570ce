/*
 * Session-invalid error raised with a fixed message about a required field that is not visible.
 */
package com.briratro.exception;

public class FieldInvisibleException extends SessionInvalidException {

	private static final long serialVersionUID = -6224643324280049990L;

	public FieldInvisibleException() {
		super("A required field is not visible. Please contact your administrator.");
	}
}
