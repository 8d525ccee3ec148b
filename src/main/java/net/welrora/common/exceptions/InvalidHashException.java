package net.welrora.common.exceptions;

/**
 * Received data whose hash does not match its content.
 */
public class InvalidHashException extends WelroraException {

	/**
	 * Checked through WelroraException; the message is fixed and names no hash.
	 */
	public InvalidHashException() {
		super("El hash recibido no es v\u00e1lido.");
	}
}
