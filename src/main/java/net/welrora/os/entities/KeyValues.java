/*
 * Reads KeyValue entries as typed values. Each getter fetches the entry's value string by key and
 * converts it, and each overload with a default returns that default whenever the plain getter
 * gives null.
 */
package net.welrora.os.entities;

import java.text.ParseException;
import java.util.Date;

import net.welrora.business.entities.BaseCollectionEntity;
import net.welrora.common.instrumentation.Log;
import net.welrora.os.data.dataaccess.Storage;

public class KeyValues extends BaseCollectionEntity<KeyValues, KeyValue>{

	/**
	 * Gives null both when the key is absent and when the entry holds a null value, so callers
	 * cannot tell the two apart.
	 */
	private String getValue(String key) {
		KeyValue keyValue = this.get(key);
		return (keyValue != null)? keyValue.value:null;
	}
	
	public String  getString(String key) {
		return getValue(key);
	}
	
	public String  getString(String key, String defValue) {
		String value = this.getString(key);
		if (value == null){
			value = defValue;
		}
		return value;
	}
	
	public Integer getInteger(String key) {
		String value = getValue(key);
		// An empty string counts as absent and yields null, but text that is not a number, such as
		// "abc", makes parseInt throw NumberFormatException instead.
		return (value != null) && !value.isEmpty() ? Integer.parseInt(value) : null;
	}
	
	/**
	 * The default covers only missing or empty values, because a malformed number still throws
	 * from getInteger.
	 */
	public int  getInteger(String key, int defValue) {
		Integer value = this.getInteger(key);
		if (value == null)
			value = defValue;
		return value;
	}
	
	public Date getDate(String key) {
		String value = getValue(key);
		Date res = null;
		if (value != null && !value.isEmpty()) { 
			try {
				// Stored dates must match the storage's database date format to parse.
				res = Storage.getDbDateFormat().parse(value);
			}catch(ParseException e) {
				// A value that does not parse is logged and null is returned, so getDate(key, def)
				// then yields def.
				Log.error("No se ha podido convertir a fecha el siguiente valor: " + value, e);
			}
		}
		return res;			
	}
	
	public Date  getDate(String key, Date defValue) {
		Date value = this.getDate(key);
		if (value == null)
			value = defValue;
		return value;
	}
	
	public Boolean  getBoolean(String key) {
		String value = getValue(key);
		// parseBoolean gives true only for "true" in any letter case, so other non-empty text such
		// as "yes" gives false, not null.
		return (value != null) && !value.isEmpty() ? Boolean.parseBoolean(value) : null;
	}
	
	public boolean  getBoolean(String key, boolean defValue) {
		Boolean value = this.getBoolean(key);
		if (value == null)
			value = defValue;
		return value;
	}
}
