/*
 * Checked exception carrying either a cause or a message, declared by the HTTP client's request
 * methods.
 */
package net.welrora.data.servicetools.utils;

public class WelroRaHttpException extends Exception {
	// **********************************************************************
	// PUBLIC

	public WelroRaHttpException(Throwable cause) {
		super(cause);
	}

	public WelroRaHttpException(String message) {
		super(message);
	}
}
