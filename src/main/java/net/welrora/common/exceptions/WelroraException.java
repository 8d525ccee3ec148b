package net.welrora.common.exceptions;

/**
 * Base of the application's checked exceptions.
 */
public class WelroraException extends Exception {

	/**
	 * With no message, getMessage() returns null.
	 */
	public WelroraException() {
		super();
	}

	public WelroraException(String message) {
		super(message);
	}
}
