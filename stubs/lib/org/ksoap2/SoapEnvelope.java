// Stand-in for ksoap2's org.ksoap2.SoapEnvelope: a small replacement written for this project,
// with only the members RegisterManager uses. It writes the SOAP 1.1 envelope and reads the answer's Body.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public int version;
	/** The first child of the answer's Body, set by parse. */
	public Object bodyIn;
	/** The request written inside the Body. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public String write() {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body>");
		writeBody(out);
		out.append("</soap:Body></soap:Envelope>");
		return out.toString();
	}

	/**
	 * Reads the answer up to the SOAP Body and hands its first child element to parseBody. An
	 * empty Body leaves bodyIn null.
	 */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		bodyIn = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
				// A Fault child becomes bodyIn here; ksoap2 throws it as a SoapFault.
				if (parser.nextTag() == XmlPullParser.START_TAG)
					bodyIn = parseBody(parser);
				return;
			}
		}
		throw new XmlPullParserException("SOAP Body not found");
	}

	protected abstract void writeBody(StringBuilder out);

	protected abstract Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

}
