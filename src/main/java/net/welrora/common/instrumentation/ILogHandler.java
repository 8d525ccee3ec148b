package net.welrora.common.instrumentation;

/**
 * Receives the progress lines and errors of a long operation.
 */
public interface ILogHandler {

	/**
	 * Each call is one entry, and LogHandler adds the timestamp itself.
	 */
	void LogText(String text);

	void LogError(Exception e);
}
