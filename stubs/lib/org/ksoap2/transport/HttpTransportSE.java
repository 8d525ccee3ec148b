// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: a small replacement written for this
// project, with only the members RegisterManager uses. SOAP calls over a plain URL connection.
package org.ksoap2.transport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE extends Transport {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	@Override
	protected HttpURLConnection openConnection() throws IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}

}
