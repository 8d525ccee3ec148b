// Stand-in for ksoap2's org.ksoap2.transport.HttpsServiceConnectionSE: a small replacement written for
// this project, with only the members RegisterManager uses. It holds the HTTPS connection of a transport.
package org.ksoap2.transport;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpsServiceConnectionSE {

	final HttpsURLConnection connection;

	HttpsServiceConnectionSE(String host, int port, String file) throws IOException {
		connection = (HttpsURLConnection) new URL("https", host, port, file).openConnection();
	}

	public void setSSLSocketFactory(SSLSocketFactory sf) {
		connection.setSSLSocketFactory(sf);
	}

}
