/*
 * Saves and loads string settings through the storage settings. Each access is logged, and any
 * Exception is caught and logged rather than thrown.
 */
package net.welrora.os.mobile.android.common.configuration;

import net.welrora.common.instrumentation.Log;
import net.welrora.os.data.dataaccess.Storage;

public class Configuration {

	public static void save(String key, String value) {
		try {
			Storage.Settings().setString(key, value);
			Log.debug("SET " + key + "= " + value);
		} catch (Exception e) {
			Log.error(e);
		}
	}

	public static String load(String key, String defaultValue) {
		// Seeded with the default so that a failure inside the try still returns it.
		String toReturn = defaultValue;
		try {
			toReturn = Storage.Settings().getString(key, defaultValue);
			Log.debug("GET " + key + "= " + toReturn);
		} catch (Exception e) {
			Log.error(e);
		}

		return toReturn;
	}
}
