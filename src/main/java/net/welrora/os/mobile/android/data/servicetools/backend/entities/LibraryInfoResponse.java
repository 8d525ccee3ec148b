/*
 * Extends resource info with a type and the resource file's extension.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

public class LibraryInfoResponse extends ResourceInfoResponse {

	public String type;
	public String resource_extension;
}
