package com.lorralix.api.error;

/**
 * Base class for API runtime exceptions.
 */
abstract class AppRuntimeException extends RuntimeException {
    protected AppRuntimeException(String message) {
        super(message);
    }
}
