package net.welrora.common.instrumentation.analytics;

import java.io.File;

import net.welrora.common.instrumentation.LogHandler;

/**
 * Writes usage events, one a line, to daily stats files (Analytics.fileExtension) in the log folder;
 * GeneralServiceManager.sendStats uploads and deletes the finished ones.
 */
public class AnalyticsHandler extends LogHandler implements IAnalyticsHandler {

	public AnalyticsHandler(String appName, File logDirectory) {
		super(appName, logDirectory);
	}

	@Override
	protected String getFileExtension() {
		return Analytics.fileExtension;
	}

	@Override
	public void sendEvent(String section, String category, String action, String label) {
		// Four tab-separated fields follow the timestamp. A null label becomes an empty field, so
		// the field count stays fixed.
		LogText(section + "\t" + category + "\t" + action + "\t" + (label != null ? label : ""));
	}
}
