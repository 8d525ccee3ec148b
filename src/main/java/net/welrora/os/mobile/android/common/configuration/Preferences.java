/*
 * Reads and writes single string values in the private SharedPreferences file that
 * AndroidExecutionContext names. Both calls skip the store when no Context is available.
 */
package net.welrora.os.mobile.android.common.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.os.android.AndroidExecutionContext;

public class Preferences {
	public static void setSharedPreference(String key, String value) throws NonInitializedException {
		Context context = AndroidExecutionContext.getContext();
		// Without a Context the value is silently not written.
		if (context != null) {
			SharedPreferences.Editor editor;

			editor = context.getSharedPreferences(AndroidExecutionContext.getSharedPreferencesKey(), Context.MODE_PRIVATE).edit();

			editor.putString(key, value);
			// commit writes the change synchronously on the calling thread.
			editor.commit();
		}
	}

	public static String getSharedPreference(String key) throws NonInitializedException {
		Context context = AndroidExecutionContext.getContext();
		if (context != null) {
			SharedPreferences settings;
			settings = context.getSharedPreferences(AndroidExecutionContext.getSharedPreferencesKey(), Context.MODE_PRIVATE);
			// A missing key gives null, the same result as a missing Context.
			return settings.getString(key, null);
		} else {
			return null;
		}
	}
}
