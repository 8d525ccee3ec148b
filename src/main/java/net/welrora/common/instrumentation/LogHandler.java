package net.welrora.common.instrumentation;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * Appends timestamped lines to a log file in its folder. A new file is started each day, named
 * after the application and the date.
 */
public class LogHandler implements ILogHandler {

	private String appName;
	private File logDirectory;

	public LogHandler(String appName, File logDirectory) {
		this.appName = appName;
		this.logDirectory = logDirectory;
		// Only the folder is created here; each day's file is created on its first write.
		logDirectory.mkdirs();
	}

	public File getLogDirectory() {
		return logDirectory;
	}

	/**
	 * The file that lines are written to now; files of earlier days are finished.
	 */
	public File getActualLogFile() {
		// The date uses the device's time zone, so the file changes at local midnight. Names look
		// like appName-yyyyMMdd.log.
		return new File(logDirectory, appName + "-" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + getFileExtension());
	}

	protected String getFileExtension() {
		return ".log";
	}

	@Override
	public void LogText(String text) {
		// A new formatter is made on each call, since SimpleDateFormat must not be shared between
		// threads.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		// Appends through this handler are serialized, so lines do not interleave.
		synchronized (this) {
			try {
				// The file is opened in append mode and closed again for every line.
				FileUtils.writeStringToFile(getActualLogFile(), date + "\t" + text + "\n", "UTF-8", true);
			} catch (IOException e) {
				// Not through Log, which writes here again.
				android.util.Log.w(appName, "No se pudo escribir en " + getActualLogFile(), e);
			}
		}
	}

	@Override
	public void LogError(Exception e) {
		LogText(android.util.Log.getStackTraceString(e));
	}
}
