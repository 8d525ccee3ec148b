package net.welrora.android.packages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.welrora.common.instrumentation.Log;

/**
 * Drains a process stream line by line on its own thread, so the process never blocks on a full
 * pipe; each line goes to the debug log with the stream type.
 */
public class StreamGobbler extends Thread {

	public enum StreamGobblerType { ERROR, OUTPUT }

	private InputStream stream;
	private StreamGobblerType type;

	public StreamGobbler(InputStream stream, StreamGobblerType type) {
		this.stream = stream;
		this.type = type;
	}

	@Override
	public void run() {
		try {
			// Lines are decoded with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			String line;
			// The loop ends when the process closes the stream, normally when it exits.
			while ((line = reader.readLine()) != null) {
				Log.debug(type + "> " + line);
			}
		} catch (IOException e) {
			// A read error ends this thread only; the process keeps running.
			Log.warning(e);
		}
	}
}
