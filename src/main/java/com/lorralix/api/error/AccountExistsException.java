package com.lorralix.api.error;

/*
 * Exception thrown when the requested account already exists.
 */
public final class AccountExistsException extends ApiException2 {
    public AccountExistsException(String message) {
        super(message);
    }
}
