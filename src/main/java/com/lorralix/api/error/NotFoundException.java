package com.lorralix.api.error;

/*
 * Exception thrown when a requested item does not exist on the server.
 */
public final class NotFoundException extends ApiException2 {
    public NotFoundException(String message) {
        super(message);
    }
}
