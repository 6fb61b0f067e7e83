/*
 * Turns an error reply from the web service into a typed exception. Each check method passes its
 * own fixed code to getErrorMessage. If the reply's ErrorCode equals that code, it throws its
 * exception type with the reply's ErrorMessage; otherwise it returns without doing anything.
 * Callers run the checks that fit their request after the reply is parsed.
 */
package com.lorralix.webservice;

import com.lorralix.api.error.AccessDeniedException;
import com.lorralix.api.error.AccountExistsException;
import com.lorralix.api.error.ApiException;
import com.lorralix.api.error.InvalidInputException;
import com.lorralix.api.error.NetworkException;
import com.lorralix.api.error.NotFoundException;
import com.lorralix.api.error.ServerException;
import com.lorralix.api.error.ValidationException;

final class ErrorChecker {
    /**
     * Code 0 maps to ApiException. sendRequest runs this check on every parsed reply, so a code-0
     * reply never reaches a caller's own checks.
     */
    final static void checkError(JsonObject jsonObj) {
        final String message = getErrorMessage(0,jsonObj);
        if (message != null) throw new ApiException(message);
    }
    final static void checkAuthentication(JsonObject jsonObj) throws ServerException {
        final String message = getErrorMessage(1,jsonObj);
        if (message != null) throw new ServerException(message);
    }
    final static void checkUsernameTaken(JsonObject jsonObj) throws AccountExistsException {
        final String message = getErrorMessage(2,jsonObj);
        if (message != null) throw new AccountExistsException(message);
    }
    final static void checkInvalidEmail(JsonObject jsonObj) throws InvalidInputException {
        final String message = getErrorMessage(3,jsonObj);
        if (message != null) throw new InvalidInputException(message);
    }
    final static void checkAccessDenied(JsonObject jsonObj) throws AccessDeniedException {
        final String message = getErrorMessage(4,jsonObj);
        if (message != null) throw new AccessDeniedException(message);
    }
    final static void checkNotFound(JsonObject jsonObj) throws NotFoundException {
        final String message = getErrorMessage(5,jsonObj);
        if (message != null) throw new NotFoundException(message);
    }
    final static void checkInvalidArgument(JsonObject jsonObj) throws NetworkException {
        final String message = getErrorMessage(6,jsonObj);
        if (message != null) throw new NetworkException(message);
    }
    final static void checkDuplicateValue(JsonObject jsonObj) throws ValidationException {
        final String message = getErrorMessage(7,jsonObj);
        if (message != null) throw new ValidationException(message);
    }
    /**
     * Returns null when ErrorCode is absent or holds another number, so a reply without an error
     * passes every check. For example, ErrorCode 4 yields the message only inside
     * checkAccessDenied.
     */
    private static String getErrorMessage(int code, JsonObject jsonObj) {
        return (jsonObj.has("ErrorCode") && code == jsonObj.getInt("ErrorCode")) ? jsonObj.getString("ErrorMessage") : null;
    }
}
