/*
 * Keeps this app's main activity, or its OpenGL activity, in front while secure mode runs, pulling
 * it back whenever the foreground process is neither this package nor an approved app.
 * startSecureMode must run first: it stores the main activity, creates the lock that update uses,
 * caches the power and activity managers and starts a one-second timer that refreshes whether this
 * package is the default home app. Each onStartCommand runs one update, which relaunches the app
 * when no main activity is set, returns early when the screen is off or an own activity has focus,
 * and otherwise asks hasToComeToTop before calling moveToTop. Parent mode stops these checks and
 * shows the navigation bar, and exitParentMode brings the app back. All state is static and shared
 * by these methods.
 */
package net.welrora.android.services;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.welrora.common.instrumentation.Log;
import net.welrora.os.android.AndroidExecutionContext;
import net.welrora.os.android.AndroidLauncher;

public class RunningAppMonitor extends Service {
    /**
     * Read in hasToComeToTop: a foreground process named like this package counts as the app
     * itself only while this is true.
     */
    public static AtomicBoolean inForeground = new AtomicBoolean(false);
    public static AtomicBoolean executingInternalActivity = new AtomicBoolean(false);
    /**
     * Set by onGotoParentMode, cleared by moveToTop and reported by isOnParentMode.
     */
    private static boolean onParentMode = false;
    /**
     * Activity whose window focus decides whether the app is in front; update relaunches the app
     * while it is null, and moveToTop, hasToComeToTop and goToParentMode dereference it.
     */
    private static Activity MAIN = null;
    /**
     * When set, this activity is the one moveToTop relaunches, in preference to MAIN.
     */
    private static Activity MAIN_OPENGL = null;
    private static PowerManager powerManager = null;
    /**
     * While false, update returns at once, so pause, stop and parent mode all switch the checks
     * off.
     */
    private static boolean isrunning = false;
    /**
     * Created only by startSecureMode, so update needs that call to have run first.
     */
    private static Lock lock;
    public static boolean writeLogCat = false;
    public static boolean manageNavBarVisibility = true;
    private static ActivityManager activityManager = null;
    /**
     * Trimmed package names that may hold the foreground without the app being pulled back.
     */
    private static ArrayList<String> approvedApps = new ArrayList<>();
    public static ArrayList<String> systemApps = new ArrayList<>();
    /**
     * Approved apps for which the navigation bar is not shown again; stays null until
     * startSecureMode fills it.
     */
    private static ArrayList<String> navigationBarExceptions = null;
    /**
     * Last foreground process for which the bar was handled, so each shell command runs once per
     * switch instead of on every check.
     */
    private static String lastProcessName = "";

    public static boolean secureModeUsesLauncher = true;
    /**
     * Cached result of isDefaultLauncher, refreshed by the timer so update avoids a package
     * manager query on each call.
     */
    private static boolean _isDefaultLauncher = false;
    private static String mainPackageName = "";
    /**
     * Home package that goToParentMode hands control to.
     */
    public static String androidLauncherPackage = "com.android.launcher3";

    public static void startSecureMode(Activity newMainActivity) {
        MAIN = newMainActivity;
        mainPackageName = MAIN.getPackageName().trim();
        isrunning = true;
        lock = new ReentrantLock();

        // Computed at once so update has a value before the timer's first run one second later.
        _isDefaultLauncher = isDefaultLauncher(MAIN.getApplicationContext());

        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                _isDefaultLauncher = isDefaultLauncher(MAIN.getApplicationContext());
            }
        };
        // First run after 1000 ms, then every 1000 ms.
        timer.schedule(timerTask, 1000, 1000);

        // The managers are looked up only once; later calls keep the first instances.
        if (powerManager == null)
            powerManager = (PowerManager) newMainActivity.getSystemService(Context.POWER_SERVICE);
        if (activityManager == null)
            activityManager = (ActivityManager) newMainActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);


        // The default exceptions are added only on the first call, while the list is still null.
        if (navigationBarExceptions == null) {
            navigationBarExceptions = new ArrayList<>();
            navigationBarExceptions.add("com.android.packageinstaller");
            navigationBarExceptions.add("net.welrora.camera");
            navigationBarExceptions.add("uy.org.ceibal.camera");

        }
    }

    public static void setMainOpenGL(Activity newMainActivity) {
        MAIN_OPENGL = newMainActivity;
    }

    public static void pauseSecureMode() {
        isrunning = false;
    }

    public static void resumeSecureMode() {
        isrunning = true;
    }

    public static void stopSecureMode() {
        isrunning = false;
    }

    public static void update(Context context) {
        if (!isrunning) return;
        // tryLock makes an overlapping call skip this round instead of waiting for the running
        // one.
        if (lock.tryLock()) {
            try {
                // With no main activity, the app is started again: through the HOME intent when
                // secure mode relies on the launcher and this package answers HOME, otherwise by
                // starting AndroidLauncher directly.
                if (MAIN == null) {
                    if (secureModeUsesLauncher && isDefaultLauncher(context)) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);

                    } else {
                        Intent i = new Intent(AndroidExecutionContext.getContext(), AndroidLauncher.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        context.startActivity(i);

                    }
                    return;
                }

                // Nothing is enforced while the screen is off; the monitor stays running for the
                // next call.
                if (!isScreenOn()) {
                    isrunning = true;
                    return;
                }

                if (MAIN.hasWindowFocus()) {
                    // Good! Welrora has focus
                    return;
                }

                if (MAIN_OPENGL != null && MAIN_OPENGL.hasWindowFocus()) {
                    // Good! Welrora game in focus
                    return;
                }

                // The foreground is enforced only when secure mode does not rely on the launcher,
                // or when this package is currently the default home app.
                if (!secureModeUsesLauncher || _isDefaultLauncher) {
                    if (hasToComeToTop()) {
                        if (writeLogCat) Log.debug("hasToComeToTop = true");
                        moveToTop();
                    } else {
                        if (writeLogCat) Log.debug("hasToComeToTop = false");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early returns and caught exceptions, so the
                // lock is never left held.
                lock.unlock();
            }
        } else android.util.Log.d("securetest", "update skipped");
    }

    /**
     * Before startSecureMode has cached the power manager, the screen is treated as on.
     */
    public static boolean isScreenOn() {
        if (powerManager != null) {
            return powerManager.isScreenOn();
        }
        return true;
    }

    /**
     * Clears parent mode, then relaunches the OpenGL activity if one is set, else the main
     * activity, unless either already has focus; NEW_TASK is needed because the start goes through
     * the application context, and overridePendingTransition(0, 0) removes the switch animation.
     */
    public static void moveToTop() {
        onParentMode = false;

        if (MAIN.hasWindowFocus()) {
            return;
        }

        if (MAIN_OPENGL != null && MAIN_OPENGL.hasWindowFocus()) {
            return;
        }

        if (MAIN_OPENGL != null) {
            Intent i = new Intent(MAIN_OPENGL.getApplicationContext(), MAIN_OPENGL.getClass());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MAIN_OPENGL.getApplication().startActivity(i);
            MAIN_OPENGL.overridePendingTransition(0, 0);
        } else {
            Intent i = new Intent(MAIN.getApplicationContext(), MAIN.getClass());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MAIN.getApplication().startActivity(i);
            MAIN.overridePendingTransition(0, 0);
        }
    }


    /**
     * Stops the update checks and shows the navigation bar before flagging parent mode.
     */
    public static void onGotoParentMode() {
        pauseSecureMode();
        showNavigationBar();
        onParentMode = true;
    }

    public static boolean isOnParentMode() {
        return onParentMode;
    }

    public static void exitParentMode() {
        moveToTop();
    }

    /**
     * Returns false when an own activity has focus, or when any foreground process is this package
     * (with inForeground set) or an approved app; returns true otherwise and on any exception. On
     * a switch it hides the bar for this package and shows it for approved apps outside the
     * exceptions, e.g. an approved camera listed as an exception returns false, leaves the bar as
     * it is and becomes lastProcessName.
     */
    private static boolean hasToComeToTop() {
        try {
            if (MAIN.hasWindowFocus())
                return false;

            if (MAIN_OPENGL != null && MAIN_OPENGL.hasWindowFocus())
                return false;

            // Check Allowed Apps
            if (writeLogCat) Log.debug("hasToComeToTop...");
            // A null list makes the next line throw, which the catch turns into true.
            List<ActivityManager.RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> i = apps.iterator();

            if (writeLogCat) {
                Log.debug("<< RUNNING APPS IMPORTANCE_FOREGROUND >>");
                for (ActivityManager.RunningAppProcessInfo app : apps) {
                    if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        Log.debug(app.processName);
                }
                Log.debug("<< /RUNNING APPS >>");
            }
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo app = i.next();

                // Trimmed so it matches the trimmed entries in approvedApps.
                String processName = app.processName.trim();
                if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                    if (inForeground.get() && processName.equals(mainPackageName)) {
                        if (manageNavBarVisibility && !lastProcessName.equals(processName)) {
                            hideNavigationBar();
                            lastProcessName = processName;
                        }
                        return false;
                    }
                    if (approvedApps != null && approvedApps.contains(processName)) {
                        if (manageNavBarVisibility && !lastProcessName.equals(processName)) {
                            if (!navigationBarExceptions.contains(processName)) {
                                showNavigationBar();
                            }
                            lastProcessName = processName;
                        }

                        return false;
                    }
                }
            }
            // No foreground process matched this package or an approved app.
            return true;
        } catch (Exception e) {
            Log.error(e);
            return true;
        }
    }


    /**
     * Records the package as a system app and also approves it; only the approved copy is trimmed.
     */
    public static void addSystemApps(String packageName) {
        if (systemApps == null) systemApps = new ArrayList<>();
        if (!systemApps.contains(packageName)) {
            systemApps.add(packageName);
        }
        addAppToApproved(packageName);
    }

    public static void addAppToApproved(String packageName) {
        if (approvedApps == null) approvedApps = new ArrayList<>();
        packageName = packageName.trim();
        if (!approvedApps.contains(packageName)) {
            approvedApps.add(packageName);
        }
    }

    public static void addAppToNavigationBarExceptions(String packageName) {
        if (!navigationBarExceptions.contains(packageName)) {
            navigationBarExceptions.add(packageName);
        }
    }


    /**
     * True only when the activity resolved for a HOME intent belongs to this package; no
     * resolution gives false.
     */
    public static boolean isDefaultLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            return resolveInfo.activityInfo.packageName.equals(context.getPackageName());
        } else {
            return false;
        }
    }

    /**
     * Runs a shell command, copies its error output to standard output and waits for it to end;
     * any failure is only logged as a warning.
     */
    public static void hideNavigationBar() {
        try {
            String command = "service call activity 42 s16 com.android.systemui";
            Process proc = Runtime.getRuntime().exec(command);
            BufferedReader stdError = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
            String s;
            while ((s = stdError.readLine()) != null) {
                System.out.println(s);
            }
            proc.waitFor();
        } catch (Exception e) {
            Log.warning(e);
        }
    }

    /**
     * Starts the SystemUI service through am, handling output and failures the same way as
     * hideNavigationBar.
     */
    public static void showNavigationBar() {
        try {
            String command = "am startservice --user 0 -n com.android.systemui/.SystemUIService";
            Process proc = Runtime.getRuntime().exec(command);
            BufferedReader stdError = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
            String s;
            while ((s = stdError.readLine()) != null) {
                System.out.println(s);
            }
            proc.waitFor();
        } catch (Exception e) {
            Log.warning(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long startTime = new Date().getTime();
        super.onStartCommand(intent, flags, startId);
        try {

            update(this);

        } catch (Exception e) {
            Log.warning(e.getMessage());
        }
        return Service.START_NOT_STICKY; //- indica al SO que no importa cuando se elimine
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * With the launcher in use, parent mode is entered first and then the home activity of
     * androidLauncherPackage is started by its explicit class; if that package has no such
     * activity, nothing is started but parent mode stays on. Without the launcher, secure mode
     * stops and the main activity finishes.
     */
    public static void goToParentMode() {
        if(secureModeUsesLauncher) {
            onGotoParentMode();
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setPackage(androidLauncherPackage);

            ResolveInfo resolveInfo = MAIN.getPackageManager().resolveActivity(i, 0);
            if (resolveInfo != null) {
                Intent homeIntent = new Intent(i);
                homeIntent.setClassName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                homeIntent.setAction(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                MAIN.getApplicationContext().startActivity(homeIntent);
            }
        } else {
            stopSecureMode();
            AndroidExecutionContext.getMainActivity().finish();
        }
    }
}
