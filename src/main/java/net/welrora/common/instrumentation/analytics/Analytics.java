/*
 * Keeps the current section in a static field and stamps it on every event sent through the
 * execution context's analytics handler. setSection itself records a Section/show event under the
 * new name.
 */
package net.welrora.common.instrumentation.analytics;

import java.io.File;

import net.welrora.common.ExecutionContext;

/**
 * Records the section being shown and the user's actions in it through the context's analytics
 * handler.
 */
public class Analytics {

	public static String fileExtension = ".stats";

	/**
	 * Starts empty, so events sent before the first setSection carry an empty section.
	 */
	private static String section = "";

	public static void setSection(String name) {
		section = name;
		sendEvent("Section", "show");
	}

	public static void sendEvent(String category, String action) {
		sendEvent(category, action, null);
	}

	public static void sendEvent(String category, String action, String label) {
		getLogHandler().sendEvent(section, category, action, label);
	}

	public static AnalyticsHandler getLogHandler() {
		return ExecutionContext.getAnalyticsHandler();
	}

	public static File getActualLogFile() {
		return getLogHandler().getActualLogFile();
	}
}
