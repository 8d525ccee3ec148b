package net.welrora.common.exceptions;

/**
 * There is a connection but the internet cannot be reached.
 */
public class InternetAccessException extends RuntimeException {

	/**
	 * Unchecked, unlike WelroraException, so methods need not declare it.
	 */
	public InternetAccessException() {
		super("No hay acceso a internet.");
	}
}
