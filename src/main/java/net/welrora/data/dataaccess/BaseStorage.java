/*
 * Shared date helpers for storage code: one static formatter with the pattern year-month-day
 * hour:minute:second turns dates into database strings and back, in the JVM default time zone.
 */
package net.welrora.data.dataaccess;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseStorage {
	protected static SimpleDateFormat			DbDateFormat				= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static final SimpleDateFormat getDbDateFormat() {
		return DbDateFormat;
	}

	public static final String Now() {
		return getDbDate(new Date());
	}

	public static final Date parseDbDate(String data) throws ParseException {
		return DbDateFormat.parse(data);
	}

	public static final String getDbDate(Date date) {
		return DbDateFormat.format(date);
	}
}
