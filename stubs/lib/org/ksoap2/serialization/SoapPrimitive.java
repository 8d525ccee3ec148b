// Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive: a small replacement written for this
// project, with only the members RegisterManager uses. The text of an answer element without children.
package org.ksoap2.serialization;

public class SoapPrimitive {

	final String namespace;
	final String name;
	final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}

}
