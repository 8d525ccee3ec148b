// Stand-in for ksoap2's org.ksoap2.transport.Transport: a small replacement written for this project,
// with only the members RegisterManager uses. It POSTs the envelope and parses the answer into it.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public abstract class Transport {

	/** When set, the request and the answer are printed to standard output. */
	public boolean debug;

	/** Connect and read timeout, in milliseconds. */
	protected int timeout = 20000;

	protected abstract HttpURLConnection openConnection() throws IOException;

	/**
	 * Sends envelope.bodyOut as a SOAP 1.1 request and sets envelope.bodyIn from the answer. A
	 * status outside 2xx throws HttpResponseException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws HttpResponseException, IOException, XmlPullParserException {
		byte[] request = envelope.write().getBytes(StandardCharsets.UTF_8);
		// Printed here; ksoap2 keeps requestDump and responseDump instead.
		if (debug)
			System.out.println("SOAP request " + soapAction + ": " + new String(request, StandardCharsets.UTF_8));
		HttpURLConnection connection = openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream os = connection.getOutputStream();
			os.write(request);
			os.close();
			int status = connection.getResponseCode();
			if (status < 200 || status > 299)
				throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			InputStream is = connection.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = is.read(buffer)) != -1; )
				response.write(buffer, 0, n);
			is.close();
			if (debug)
				System.out.println("SOAP response: " + response.toString("UTF-8"));
			envelope.parse(new ByteArrayInputStream(response.toByteArray()));
		} finally {
			connection.disconnect();
		}
	}

}
