/*
 * Key-value store that converts values to and from strings for four types: String, Integer, Date
 * and Boolean. Each typed getter comes in two forms, one returning null for a missing or empty
 * value and one taking a default. Each setter turns its value into text and saves at once through
 * setValue.
 */
package net.welrora.os.data.dataaccess.managers;

import java.text.ParseException;
import java.util.Date;

import net.welrora.common.instrumentation.Log;
import net.welrora.os.data.dataaccess.Storage;

public class MultiTypeKeyValuesDataManager extends KeyValuesDataManager {
	
	// #region Variables

	private static MultiTypeKeyValuesDataManager _instance;

	// #endregion

	// #region Constructor

	public static MultiTypeKeyValuesDataManager getInstance() {
		if (_instance == null) {
			_instance = new MultiTypeKeyValuesDataManager();
			_instance.initialize();
		}

		return _instance;
	}

	// #endregion

	// #region Methods

		public String getString(String key) {
			return getValue(key);
		}
	
		/**
		 * A stored empty string is returned as is and is not replaced by the default, unlike the
		 * other typed getters.
		 */
		public String getString(String key, String defaultValue) {
			String value =  getString(key);
	
			return (value == null) ? defaultValue : value;
		}

		public Integer getInteger(String key) {
			String value = getValue(key);
			
			if (value == null || value.isEmpty()) {
				return null;
			}
			else {
				// Non-numeric text makes Integer.parseInt throw NumberFormatException rather than
				// return null; "42" gives 42.
				return Integer.parseInt(value);
			}
		}
	
		public int getInteger(String key, int defaultValue) {
			Integer value =  getInteger(key);
	
			return (value == null) ? defaultValue : value;
		}

		public Date getDate(String key) {
	
			String value = getValue(key);
			
			if (value == null || value.isEmpty()) {
				return null;
			}
			else {
				
				// Text that fails to parse is logged and read as null, so the form taking a
				// default falls back to it.
				try {
					return Storage.getDbDateFormat().parse(value);
				} catch (ParseException e) {
					Log.error("No se ha podido convertir a fecha el siguiente valor: " + value, e);
					return null;
				}
			}
		}

		public Date getDate(String key, Date defaultValue) {
			Date value =  getDate(key);

			return (value == null) ? defaultValue : value;
		}

		public Boolean getBoolean(String key) {
			String value = getValue(key);
			
			if (value == null || value.isEmpty()) {
				return null;
			}
			else {
				// Anything other than true, ignoring case, parses to false.
				return Boolean.parseBoolean(value);
			}
		}
	
		public boolean getBoolean(String key, boolean defaultValue) {
			Boolean value =  getBoolean(key);
	
			return (value == null) ? defaultValue : value;
		}

		public void setString(String key, String value) {
			setValue(key, value);
		}

		public void setInteger(String key, int value) {
			setValue(key, String.valueOf(value));
		}

		public void setDate(String key, Date value) {
			setValue(key, Storage.getDbDate(value));
		}

		public void setBoolean(String key, boolean value) {
			setValue(key, String.valueOf(value));
		}

	// #endregion
}
