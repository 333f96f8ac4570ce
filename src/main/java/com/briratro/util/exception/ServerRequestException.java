/*
 * Defines a checked exception that carries only a message.
 */
package com.briratro.util.exception;

public class ServerRequestException extends Exception {
    public ServerRequestException(String message) {
        super(message);
    }
}
