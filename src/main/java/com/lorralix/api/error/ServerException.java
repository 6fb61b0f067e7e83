/*
 * Checked ApiException2 subclass holding just the message passed in.
 */
package com.lorralix.api.error;

public final class ServerException extends ApiException2 {
    public ServerException(String message) {
        super(message);
    }
}
