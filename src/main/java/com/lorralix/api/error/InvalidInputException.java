/*
 * Checked ApiException2 subclass; account creation shows it as an email-in-use alert.
 */
package com.lorralix.api.error;

public final class InvalidInputException extends ApiException2 {
    public InvalidInputException(String message) {
        super(message);
    }
}
