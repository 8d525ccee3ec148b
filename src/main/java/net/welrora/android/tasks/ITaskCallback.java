/*
 * Receives whether a task executor's background run succeeded or failed.
 */
package net.welrora.android.tasks;

public interface ITaskCallback {
    public void onExecutionOk();

    public void onExecutionError();
}
