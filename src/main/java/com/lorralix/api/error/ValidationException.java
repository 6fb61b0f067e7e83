/*
 * Checked ApiException2 subclass whose constructor forwards its message upward.
 */
package com.lorralix.api.error;

public final class ValidationException extends ApiException2 {
    public ValidationException(String message) {
        super(message);
    }
}
