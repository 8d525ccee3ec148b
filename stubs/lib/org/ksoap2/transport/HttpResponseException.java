// Stand-in for ksoap2's org.ksoap2.transport.HttpResponseException: a small replacement written for
// this project, with only the members RegisterManager uses. A SOAP call answered with a non-2xx status.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

	private final int statusCode;

	public HttpResponseException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
