package net.welrora.common.exceptions;

/**
 * A required argument was null; the message names the argument.
 */
public class NullArgumentException extends RuntimeException {

	/**
	 * Unchecked; the message is only the argument's name.
	 */
	public NullArgumentException(String argument) {
		super(argument);
	}
}
