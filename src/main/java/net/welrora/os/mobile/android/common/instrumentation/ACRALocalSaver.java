/*
 * Saves each ACRA crash report locally as a JSON file in the directory given to the constructor,
 * instead of transmitting it. The file name joins the current local time with the report ID.
 * Reports saved in the same second therefore stay apart.
 */
package net.welrora.os.mobile.android.common.instrumentation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class ACRALocalSaver implements ReportSender {
	private String TAG = "net.welrora.os.ACRALocalSaver";
	
	private File logDir;
	
	private AlarmManager mgr;
	private PendingIntent mPendingIntent;
	
	public ACRALocalSaver(File logdir, Context ctx) {
		logDir = logdir;
	}


	@Override
	public void send(CrashReportData report)
			throws ReportSenderException {
		
		// Hyphens are stripped so the ID forms one unbroken token in the file name. This runs
		// outside the try block, so its errors escape send.
		String reportID = report.getProperty(ReportField.REPORT_ID).replace("-", "");
		
		try {
			SimpleDateFormat dtf = new SimpleDateFormat("yyyyMMddHHmmss");
			String filename = "crashlog_" + dtf.format(new Date()) + "_" + reportID + ".json";
			
			File reportFile = new File(logDir, filename);
			try (FileOutputStream os = new FileOutputStream(reportFile)) {
				os.write(report.toJSON().toString().getBytes());
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
