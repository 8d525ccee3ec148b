/*
 * Checked exception whose getMessage() is always the fixed text "ResourceNotFoundException"; the
 * caller's detail text goes in originalMessage.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.exceptions;

@SuppressWarnings("serial")
public class ResourceNotFoundException extends Exception {

	public String originalMessage;

	public ResourceNotFoundException(String message) {
		super("ResourceNotFoundException");
		this.originalMessage = message;
	}

}
