/*
 * Checked ApiException2 subclass that only carries a message string.
 */
package com.lorralix.api.error;

public final class NetworkException extends ApiException2 {
    public NetworkException(String message) {
        super(message);
    }
}
