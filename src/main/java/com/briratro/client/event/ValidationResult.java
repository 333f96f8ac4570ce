/*
 * Carries a validity flag and a message, which the constructor turns from null into empty text.
 */
package com.briratro.client.event;

public class ValidationResult {

    public boolean isValid;
    public String message;
    public String title;

    public ValidationResult(boolean isValid, String message) {

        this.isValid = isValid;
        this.message = message == null ? "" : message;
    }
}
