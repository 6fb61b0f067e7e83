package com.lorralix.api.error;

/**
 * Base class for the API's checked exceptions.
 */
abstract class ApiException2 extends Exception {
    protected ApiException2(String message) {
        super(message);
    }
}
