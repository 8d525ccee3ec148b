// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject: a small replacement written for this
// project, with only the members RegisterManager uses. A named element with its properties in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	final String namespace;
	final String name;
	final List<String> propertyNames = new ArrayList<String>();
	final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	/**
	 * The first property with this name; a missing one throws, as callers read known fields.
	 */
	public Object getProperty(String name) {
		int index = propertyNames.indexOf(name);
		if (index < 0)
			throw new RuntimeException("illegal property: " + name);
		return propertyValues.get(index);
	}

}
