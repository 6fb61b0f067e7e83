package com.lorralix.android.transcommusdk;

/**
 * Thrown when an activity of the SDK is started without the "ApplicationCode" extra.
 */
public final class MissingApplicationCodeException extends RuntimeException {
	public MissingApplicationCodeException(String message) {
		super(message);
	}
}
