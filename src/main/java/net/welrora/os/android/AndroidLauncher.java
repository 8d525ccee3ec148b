/*
 * Launcher activity. It builds the execution context, schedules the periodic tasks and then runs
 * the libGDX game. If context setup fails, the failure is logged and startup goes on to hook the
 * USB receiver, start the running-app monitor and initialize the game. Resume and pause keep the
 * monitor's foreground flag and the audio in step, and install results are passed to
 * PackageInstallerContext.
 */
package net.welrora.os.android;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import net.welrora.android.audio.AudioHandler;
import net.welrora.android.packages.PackageInstallerContext;
import net.welrora.android.services.RunningAppMonitor;
import net.welrora.android.tasks.PingTask;
import net.welrora.android.tasks.UpdateDatabaseTask;
import net.welrora.android.tasks.UpdateSystemAppsTask;
import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.Log;
import net.welrora.images.ImagesCacheManager;
import net.welrora.os.android.monitors.TasksMonitor;
import net.welrora.os.android.receivers.DeviceInfoReceiver;
import net.welrora.os.android.receivers.IExecuteCallback;
import net.welrora.os.screens.Screens;

/**
 * Actividad de inicio (launcher y HOME): prepara el contexto Android, las tareas programadas y el
 * monitor de aplicaciones, y ejecuta el juego.
 */
public class AndroidLauncher extends AndroidApplication {
	/**
	 * One hour in milliseconds, the interval of the three update tasks.
	 */
	private static final int HOUR = 60 * 60 * 1000;

	private AndroidIbirapitaOSMain game;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The order matters: ExecutionContext is built from the Android context's instance,
			// and the image cache uses ExecutionContext's folder.
			AndroidExecutionContext.initialize("IbirapitaOS", getApplicationContext());
			AndroidExecutionContext.setMainActivity(this);
			ExecutionContext.initialize(AndroidExecutionContext.getInstance(), ExecutionContext.Platform.ANDROID);
			ImagesCacheManager.initialize(ExecutionContext.getImagesCacheDir());

			TasksMonitor.initialize(getApplicationContext());
			TasksMonitor.addTask(PingTask.class, "ping", HOUR);
			TasksMonitor.addTask(UpdateDatabaseTask.class, "updatedatabase", HOUR);
			TasksMonitor.addTask(UpdateSystemAppsTask.class, "updatesystemapplications", HOUR);
			// The running-app monitor runs every 1000 ms, far more often than the hourly tasks.
			TasksMonitor.addTask(RunningAppMonitor.class, "runningappmonitor", 1000);
			TasksMonitor.startTasks();
		} catch (Exception e) {
			Log.error("No se pudo iniciar el contexto de ejecución", e);
		}

		// A USB initialize folder mounted while running opens the initialize screen.
		DeviceInfoReceiver.initialize(new IExecuteCallback() {
			@Override
			public void execute() {
				// postRunnable moves the screen change onto the libGDX thread that runs the game.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						game.gotoScreen(Screens.INITIALIZE);
					}
				});
			}
		});

		RunningAppMonitor.startSecureMode(this);
		RunningAppMonitor.setMainOpenGL(this);

		game = new AndroidIbirapitaOSMain();
		initialize(game, new AndroidApplicationConfiguration());
	}

	@Override
	protected void onResume() {
		super.onResume();
		RunningAppMonitor.inForeground.set(true);
		AudioHandler.onAppResume();
	}

	@Override
	protected void onPause() {
		RunningAppMonitor.inForeground.set(false);
		AudioHandler.onAppPause();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on; PackageInstallerContext ignores any request code other than
		// its install code.
		PackageInstallerContext.onActivityResult(requestCode, resultCode);
	}
}
