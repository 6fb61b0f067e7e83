package com.renlerio.lyrics.exception;

/**
 * Exception class thrown when the search for song lyrics fails.
 * 
 *
 */
public class SearchLyricsException extends Exception {

	/**
	 * Auto generated serial version UID
	 */
	private static final long serialVersionUID = -8899162068669989045L;
	
	/**
	 * Constructor to create SearchLyricsException object using {@link String} message parameter
	 * 
	 * @param message exception message
	 */
	public SearchLyricsException(String message){
		// The message-only form carries no cause, so callers get no underlying stack trace from
		// it.
		super(message);
	}
	
	/**
	 * Constructor to create SearchLyricsException object using {@link Throwable} cause parameter
	 * 
	 * @param cause Throwable object
	 */
	public SearchLyricsException(Throwable cause){
		// Used by the parsers to wrap IOException, so network failures stay reachable through
		// getCause().
		super(cause);
	}

}
