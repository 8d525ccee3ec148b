// Stand-in for ksoap2's org.ksoap2.transport.HttpsTransportSE: a small replacement written for this
// project, with only the members RegisterManager uses. SOAP calls over one HTTPS connection, which the
// caller can reach beforehand to set its socket factory.
package org.ksoap2.transport;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpsTransportSE extends Transport {

	private final String host;
	private final int port;
	private final String file;
	private HttpsServiceConnectionSE serviceConnection;

	/**
	 * A port of -1 means the scheme's default; timeout is in milliseconds.
	 */
	public HttpsTransportSE(String host, int port, String file, int timeout) {
		this.host = host;
		this.port = port;
		this.file = file;
		this.timeout = timeout;
	}

	/**
	 * The connection the next call uses, created once.
	 */
	public HttpsServiceConnectionSE getServiceConnection() throws IOException {
		if (serviceConnection == null)
			serviceConnection = new HttpsServiceConnectionSE(host, port, file);
		return serviceConnection;
	}

	@Override
	protected HttpURLConnection openConnection() throws IOException {
		return getServiceConnection().connection;
	}

}
