package net.welrora.os.mobile.android.common.instrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.acra.ACRA;
import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

/** The application (CameraApplication) registers ACRALocalSaver: a crash is saved as a JSON file in the log folder. */
@RunWith(RobolectricTestRunner.class)
public class ACRALocalSaverTest {

	@Test
	public void crashReportIsSavedInTheLogFolder() throws Exception {
		// The launcher's log folder, which it makes at its start.
		File logs = new File(Environment.getExternalStorageDirectory(), "logs");
		// Made here, as the launcher would make it at its start, so the saver has a folder to
		// write into.
		logs.mkdirs();
		ACRA.getErrorReporter().handleException(new IllegalStateException("prueba de fallo"));
		// The report is sent on a background thread, which makes the file first and writes it after.
		Device.waitFor(() -> firstReport(logs).contains("java.lang.IllegalStateException: prueba de fallo"), 10000);

		File[] reports = logs.listFiles();
		assertEquals(1, reports.length);
		assertTrue(reports[0].getName(), reports[0].getName().matches("crashlog_\\d{14}_[0-9a-f]{32}\\.json"));
	}

	private static String firstReport(File logs) {
		File[] reports = logs.listFiles();
		try {
			// An empty string when there is no report yet or it cannot be read, so the wait keeps
			// polling.
			return reports.length == 0 ? "" : FileUtils.readFileToString(reports[0], "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
