/*
 * Key-value store that keeps dates as strings and parses them with Storage's database date format
 * on read.
 */
package net.welrora.os.data.dataaccess.managers;

import java.text.ParseException;
import java.util.Date;

import net.welrora.common.instrumentation.Log;
import net.welrora.os.data.dataaccess.Storage;

public class DateKeyValuesDataManager  extends KeyValuesDataManager {
	
	// #region Variables

	private static DateKeyValuesDataManager _instance;

	// #endregion

	// #region Constructor

	public static DateKeyValuesDataManager getInstance() {
		if (_instance == null) {
			_instance = new DateKeyValuesDataManager();
			_instance.initialize();
		}

		return _instance;
	}

	// #endregion

	// #region Methods

	public Date getDate(String key) {

		String value = getValue(key);
		
		if (value == null || value.isEmpty()) {
			return null;
		}
		else {
			
			// Text that fails to parse is logged and then treated like a missing key, returning
			// null.
			try {
				return Storage.getDbDateFormat().parse(value);
			} catch (ParseException e) {
				Log.error("No se ha podido convertir a fecha el siguiente valor: " + value, e);
				return null;
			}
		}
	}

	/**
	 * Missing, empty and unparseable values all fall back to the default.
	 */
	public Date getDate(String key, Date defaultValue) {
		Date value =  getDate(key);

		return (value == null) ? defaultValue : value;
	}

	public void setDate(String key, Date value) {
		// Formats the date with Storage.getDbDate and saves at once through setValue.
		setValue(key, Storage.getDbDate(value));
	}

	// #endregion


}
