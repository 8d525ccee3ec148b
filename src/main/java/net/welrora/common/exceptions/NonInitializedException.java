package net.welrora.common.exceptions;

/**
 * A component was used before it was initialized; the message names the component.
 */
public class NonInitializedException extends RuntimeException {

	/**
	 * Unchecked; the message is only the component's name.
	 */
	public NonInitializedException(String component) {
		super(component);
	}
}
