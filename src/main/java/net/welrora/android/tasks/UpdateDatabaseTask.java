/*
 * Task "updatedatabase" whose executor refreshes content categories, contents, options, system
 * apps, help entries and messages from the service, downloads help files and message images, and
 * sends usage statistics when the option allows it. Every step shares one log handler that routes
 * errors to Log.error and text to Log.debug. The run succeeds only when all calls finish without
 * an exception; the first exception ends the sequence, skips the later steps and reports failure,
 * so BaseTask tries again on its next start.
 */
package net.welrora.android.tasks;

import android.content.Intent;

import net.welrora.common.instrumentation.ILogHandler;
import net.welrora.common.instrumentation.Log;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.data.serviceaccess.managers.GeneralServiceManager;

public class UpdateDatabaseTask extends BaseTask {
    public UpdateDatabaseTask() {
    }

    @Override
    protected TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent) {
        return new TaskExecutor(callback, intent, getTaskId()) {
            @Override
            public boolean onExecute(Intent intent) {
                boolean status = false;
                try {
                    ILogHandler logHandler = new ILogHandler() {
                        @Override
                        public void LogError(Exception ex) {
                            Log.error(ex);
                        }

                        @Override
                        public void LogText(String text) {
                            Log.debug(text);
                        }
                    };
                    // Set before the calls, so only an exception from one of them can turn the
                    // result to false.
                    status = true;
                    GeneralServiceManager.getInstance().updateContentCategories(logHandler);
                    GeneralServiceManager.getInstance().updateContents(logHandler);
                    GeneralServiceManager.getInstance().updateOptions(logHandler);
                    GeneralServiceManager.getInstance().updateSystemApps(logHandler);
                    GeneralServiceManager.getInstance().updateHelps(logHandler);
                    GeneralServiceManager.getInstance().updateMessages(logHandler);
                    GeneralServiceManager.getInstance().downloadHelpFiles(logHandler);
                    GeneralServiceManager.getInstance().downloadMessagesImage(logHandler);

                    // Statistics are sent unless the option is stored as false; an unset option
                    // counts as true.
                    if (Storage.Options().getBoolean("send_usage_stats", true)) {
                        GeneralServiceManager.getInstance().sendStats(logHandler);
                    }
                } catch (Exception ex) {
                    status = false;
                    Log.warning(ex);
                }
                return status;
            }
        };
    }

    @Override
    protected String getTaskId() {
        return "updatedatabase";
    }
}
