/*
 * Checked exception wrapping either a cause or a message; it is a separate type, not a subclass of
 * the other HTTP exception.
 */
package net.welrora.data.servicetools.utils;

public class WelroRaHttpNotFoundException extends Exception {
	// **********************************************************************
	// PUBLIC

	public WelroRaHttpNotFoundException(Throwable cause) {
		super(cause);
	}

	public WelroRaHttpNotFoundException(String message) {
		super(message);
	}
}
