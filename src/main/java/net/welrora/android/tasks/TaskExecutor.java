/*
 * Runs a task's onExecute on a background thread and reports its boolean result through the
 * callback, turning any exception into an error report.
 */
package net.welrora.android.tasks;

import android.content.Intent;
import android.os.AsyncTask;

import net.welrora.common.instrumentation.Log;

public abstract class TaskExecutor extends AsyncTask<Void, String, Void> {
    private String id;
    private final Intent intent;
    private final ITaskCallback callback;

    public TaskExecutor(ITaskCallback callback, Intent intent, String id) {
        this.id = "N/A";
        this.callback = callback;
        this.intent = intent;
        this.id = id;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Names the worker thread after the task so its log lines can be told apart.
            Thread.currentThread().setName("Service - " + id);
            if (onExecute(intent)) {
                if(callback != null) {
                    callback.onExecutionOk();
                }
            } else {
                if(callback != null) {
                    callback.onExecutionError();
                }
            }
        } catch (Exception e) {
            // Also reached when onExecutionOk itself throws, in which case onExecutionError
            // follows the success report.
            Log.error("No se ha podido ejecutar una tarea de actualizaci\u00f3n.", e);
            if(callback != null) {
                callback.onExecutionError();
            }
        }
        // The task has no result type, so null is the only value returned.
        return null;
    }

    public abstract boolean onExecute(Intent intent);
}
