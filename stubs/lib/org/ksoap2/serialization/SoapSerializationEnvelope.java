// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: a small replacement written
// for this project, with only the members RegisterManager uses. It writes a SoapObject as the request
// element and reads the answer into SoapObject/SoapPrimitive properties.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** true: the property elements are written in the request's namespace; false: without namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(StringBuilder out) {
		SoapObject request = (SoapObject) bodyOut;
		String tag = dotNet ? request.name : "n0:" + request.name;
		out.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
		for (int i = 0; i < request.propertyNames.size(); i++) {
			String name = request.propertyNames.get(i);
			Object value = request.propertyValues.get(i);
			// No xsi:type attributes are written, unlike ksoap2 unless implicitTypes is set.
			if (value == null)
				out.append('<').append(name).append(" xsi:nil=\"true\"/>");
			else
				out.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
		}
		out.append("</").append(tag).append('>');
	}

	@Override
	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		return read(parser, true);
	}

	/**
	 * Reads the element at the parser's START_TAG up to its END_TAG: one with child elements (or
	 * the Body's child) becomes a SoapObject, any other a SoapPrimitive holding its text.
	 */
	private Object read(XmlPullParser parser, boolean object) throws IOException, XmlPullParserException {
		SoapObject result = object ? new SoapObject(parser.getNamespace(), parser.getName()) : null;
		String namespace = parser.getNamespace();
		String name = parser.getName();
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (result == null)
					result = new SoapObject(namespace, name);
				String child = parser.getName();
				result.addProperty(child, read(parser, false));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		// An xsi:nil element becomes an empty SoapPrimitive here; ksoap2 reads it as null.
		return result != null ? result : new SoapPrimitive(namespace, name, text.toString());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}
