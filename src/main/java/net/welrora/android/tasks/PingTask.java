/*
 * Task "ping" whose executor asks the general service manager for a due date and stores it as the
 * activation due date. The run counts as successful only when a non-null date comes back; no date,
 * no internet access or any other exception all report failure, so BaseTask allows another try on
 * its next start.
 */
package net.welrora.android.tasks;

import android.content.Intent;

import net.welrora.common.exceptions.InternetAccessException;
import net.welrora.common.instrumentation.Log;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.data.serviceaccess.managers.GeneralServiceManager;

public class PingTask extends BaseTask {

    public PingTask() {
    }

    @Override
    protected TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent) {
        return new TaskExecutor(callback, intent, getTaskId()) {
            @Override
            public boolean onExecute(Intent intent) {

                boolean ok = false;

                try {
                    String dueDate = GeneralServiceManager.getInstance().ping();
                    // A null answer leaves the stored due date unchanged.
                    if (dueDate != null) {
                        Storage.Settings().setActivationDuedate(dueDate);
                        ok = true;
                    }

                } catch (InternetAccessException e) {
                    // Missing internet access is logged by message only, without the stack trace.
                    Log.warning(e.getMessage());
                } catch (Exception e) {
                    Log.warning(e);
                }

                return ok;
            }
        };
    }

    @Override
    protected String getTaskId() {
        return "ping";
    }
}
