/*
 * Carries the outcome of one record operation: its id, a message, whether it succeeded, and
 * whether it created a new record.
 */
package com.briratro.server.model;

public class Result {

    public String id;
    public String message;
    public boolean success;
    public boolean created;

    public Result(String id, String message, boolean success, boolean created) {
        super();
        this.id = id;
        this.message = message;
        this.success = success;
        this.created = created;
    }
}
