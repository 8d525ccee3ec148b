package net.welrora.common.instrumentation;

import net.welrora.common.ExecutionContext;

/**
 * Writes to the platform log under the execution context tag and, once the context has a log
 * handler, to its log file as well. Works before initialization, with an empty tag.
 */
public class Log {

	public static void debug(String message) {
		log(android.util.Log.DEBUG, "DEBUG", message, null);
	}

	public static void debug(Throwable t) {
		log(android.util.Log.DEBUG, "DEBUG", null, t);
	}

	public static void error(String message) {
		log(android.util.Log.ERROR, "ERROR", message, null);
	}

	public static void error(Throwable t) {
		log(android.util.Log.ERROR, "ERROR", null, t);
	}

	public static void error(String message, Throwable t) {
		log(android.util.Log.ERROR, "ERROR", message, t);
	}

	public static void warning(String message) {
		log(android.util.Log.WARN, "WARNING", message, null);
	}

	public static void warning(Throwable t) {
		log(android.util.Log.WARN, "WARNING", null, t);
	}

	public static void warning(String message, Throwable t) {
		log(android.util.Log.WARN, "WARNING", message, t);
	}

	public static void event(String message) {
		log(android.util.Log.INFO, "EVENT", message, null);
	}

	private static void log(int priority, String level, String message, Throwable t) {
		// A throwable adds its stack trace after the message on a new line, so "failed" with an
		// exception gives "failed\n" and then the trace.
		if (t != null) message = (message != null ? message + "\n" : "") + android.util.Log.getStackTraceString(t);
		// A null message with no throwable becomes the text "null", so the platform log never
		// receives null.
		message = String.valueOf(message);

		// The platform log is always written, whether or not a file handler exists.
		android.util.Log.println(priority, ExecutionContext.getTag(), message);

		// getLogHandler needs the context instance, which does not exist before initialize.
		if (ExecutionContext.getInstance() != null && ExecutionContext.getLogHandler() != null)
			ExecutionContext.getLogHandler().LogText(level + ": " + message);
	}
}
