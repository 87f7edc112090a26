package com.telvanex.exceptions;

/**
 * The SDK's checked exception: a status code and a message.
 */
public class VOException extends Exception {
    private final VOStatusCode status;

    public VOException(VOStatusCode status, String message) {
        super(message);
        this.status = status;
    }

    public VOStatusCode getStatus() {
        return status;
    }
}
