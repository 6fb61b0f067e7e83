package com.lorralix.api.error;

/**
 * Unchecked error for a response with the generic error code 0.
 */
public final class ApiException extends AppRuntimeException {
    public ApiException(String message) {
        super(message);
    }
}
