/*
 * Base for background services that do their work at most once per daily window, keeping their
 * state in settings under keys prefixed by the task id. onStartCommand skips while the previous
 * executor is still unfinished; otherwise it reads the last run date, the last-run-ok flag and the
 * stop-on-ok option, and decides whether to run. A run starts the subclass's executor on the
 * thread pool, stores the start date and arms a timer that cancels the executor and marks the run
 * failed once the timeout passes. The executor reports back through onExecutionOk and
 * onExecutionError, whose stored flag the next start reads.
 */
package net.welrora.android.tasks;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import net.welrora.common.instrumentation.Log;
import net.welrora.os.data.dataaccess.Storage;

public abstract class BaseTask extends Service implements ITaskCallback {
    private final ReentrantLock _lock = new ReentrantLock();
    /**
     * Last executor started; its status is what blocks overlapping runs.
     */
    private TaskExecutor currentTask;
    private Timer currentTimer;

    public static String STOP_ON_EXECUTION_OK = "stop-on-last-execution-ok";
    private static final boolean DEFAULT_STOP_ON_EXECUTION_OK = true;

    public static String LAST_EXECUTION = "last-execution";

    public static String LAST_EXECUTION_OK = "last-execution-ok";
    private static final boolean DEFAULT_LAST_EXECUTION_OK = false;

    public static String EXECUTION_TIMEOUT = "execution-timeout";
    private static final int DEFAULT_EXECUTION_TIMEOUT = 30000;

    protected abstract TaskExecutor getTaskExecutor(ITaskCallback callback, Intent intent);

    protected abstract String getTaskId();

    public BaseTask() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Prefixes a key with the task id, e.g. "ping" and LAST_EXECUTION give "ping-last-execution".
     */
    private String buildConfigurationKey(String key) {
        return getTaskId() + "-" + key;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            if (currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED) {
                Log.debug("SERVICE (" + getTaskId() + ") Not start because other instance is running");
            } else {
                Date lastExecution = Storage.Settings().getDate(buildConfigurationKey(LAST_EXECUTION));
                boolean lastExecutionOk = Storage.Settings().getBoolean(buildConfigurationKey(LAST_EXECUTION_OK), DEFAULT_LAST_EXECUTION_OK);
                boolean stopOnLastExecutionOk = Storage.Options().getBoolean(buildConfigurationKey(STOP_ON_EXECUTION_OK), DEFAULT_STOP_ON_EXECUTION_OK);
                // Runs when forced by the intent extra, when the stop option is off, when the last
                // run failed, when no date is stored, or once the next daily slot has passed.
                if (intent.getBooleanExtra("forceExecution", false) || !stopOnLastExecutionOk || !lastExecutionOk || lastExecution == null || !(executedToday(lastExecution))) {

                    Log.debug("SERVICE (" + getTaskId() + ") Start");
                    currentTask = getTaskExecutor(this, intent);
                    currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

                    // The date is stored when the run starts, not when it ends, so a failed run
                    // still moves the slot but leaves the ok flag false, which allows another try
                    // on the next start.
                    lastExecution = new Date();
                    Storage.Settings().setDate(buildConfigurationKey(LAST_EXECUTION), lastExecution);

                    int timeout = Storage.Settings().getInteger(buildConfigurationKey(EXECUTION_TIMEOUT), DEFAULT_EXECUTION_TIMEOUT);
                    // Only the newest run keeps a watchdog; the previous timer is cancelled.
                    if (currentTimer != null) currentTimer.cancel();
                    currentTimer = new Timer("Timer - " + getTaskId());
                    currentTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED) {
                                // cancel(true) also interrupts the worker thread; the run is then
                                // stored as failed.
                                currentTask.cancel(true);
                                try {
                                    Storage.Settings().setBoolean(buildConfigurationKey(LAST_EXECUTION_OK), DEFAULT_LAST_EXECUTION_OK);
                                } catch (Exception ex) {
                                    Log.warning(ex);
                                }
                            }
                        }
                    }, timeout);
                    Log.debug("SERVICE (" + getTaskId() + ") End");
                } else {
                    Log.debug("SERVICE (" + getTaskId() + ") Skiped");
                    Log.debug("SERVICE (" + getTaskId() + ")    StopOnExecutionOk: " + String.valueOf(stopOnLastExecutionOk));
                    Log.debug("SERVICE (" + getTaskId() + ")    lastExecutionOk: " + String.valueOf(lastExecutionOk));
                    Log.debug("SERVICE (" + getTaskId() + ")    lastExecution: " + String.valueOf(lastExecution));
                }
            }
        } catch (Exception e) {
            Log.warning(e);
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onExecutionOk() {
        try {
            Storage.Settings().setBoolean(buildConfigurationKey(LAST_EXECUTION_OK), true);
        } catch (Exception e) {
            Log.warning(e);
        }
    }

    @Override
    public void onExecutionError() {
        try {
            Storage.Settings().setBoolean(buildConfigurationKey(LAST_EXECUTION_OK), false);
        } catch (Exception e) {
            Log.warning(e);
        }
    }

    /**
     * Next due time is midnight of the last run's day, plus one day, plus the random minute
     * offset; returns true while now is before it. Example: last run on day D at 10:15 with offset
     * 90 gives D+1 at 01:30, so a start at 01:00 is skipped and one at 02:00 runs.
     */
    public boolean executedToday(Date lastExecution) {
        GregorianCalendar gcLastExecution = new GregorianCalendar();
        gcLastExecution.setTime(lastExecution);
        GregorianCalendar gcNextExecution = new GregorianCalendar(gcLastExecution.get(GregorianCalendar.YEAR), gcLastExecution.get(GregorianCalendar.MONTH), gcLastExecution.get(GregorianCalendar.DATE));

        gcNextExecution.add(GregorianCalendar.DATE, 1);
        gcNextExecution.add(GregorianCalendar.MINUTE, getRandomMinuteValue());

        return gcNextExecution.after(new GregorianCalendar());
    }

    /**
     * Minute offset from 0 to 1439, drawn once and stored under one key shared by all tasks; 0
     * means unset, so a draw of 0 is drawn again on the next call.
     */
    public static int getRandomMinuteValue() {
        int i = Storage.Settings().getInteger("task_random_minutes", 0);
        if (i == 0) {
            Random random = new Random();
            i = random.nextInt(1440);
            Storage.Settings().setInteger("task_random_minutes", i);
        }
        return i;
    }
}
