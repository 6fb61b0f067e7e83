package com.lorralix.api.error;

/*
 * Exception thrown when the server refuses the given credentials.
 */
public final class AccessDeniedException extends ApiException2 {
    public AccessDeniedException(String message) {
        super(message);
    }
}
