/*
 * Records the first-run folder's hash before start and checks that the launcher then leaves the
 * folder and the empty database alone. Next it builds a USB initialize folder, points the
 * initialization handler's USB lookup at it, and sends a media-mounted broadcast to open the
 * initialize screen. Start and cancel are tapped within one render callback. The log built from
 * visible labels, storage, copied files and the launcher's for-result intents then show what the
 * import did. Reboot runs under a security manager that turns System.exit into an exception, and
 * the restart alarm it scheduled is checked before close returns home.
 */
package net.welrora.os.android.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import net.welrora.common.ExecutionContext;
import net.welrora.common.IInitializationHandler;
import net.welrora.common.InitializationHandler;
import net.welrora.os.android.AndroidExecutionContext;
import net.welrora.os.android.AndroidLauncher;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.widgets.Button;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Device;

/**
 * A first-run folder whose hash is recorded is skipped; a mounted USB initialize folder opens the
 * initialize screen, whose start imports it (JSON without hash not applied, files copied, APKs
 * named pkg#versionName#versionCode handed to the system installer), cancel, reboot and close.
 */
@RunWith(RobolectricTestRunner.class)
public class InitializeScreenTest {

	@Test
	public void usbFolderOpensTheInitializeScreenAndImports() throws Exception {
		Device.clearPreferences();
		Device.startServers();
		File init = Device.layOutInitialize();
		// Initialized here, before Device.start, so the folder's hash can be recorded before the
		// launcher first looks at it.
		AndroidExecutionContext.initialize("IbirapitaOS", RuntimeEnvironment.getApplication());
		// With its hash recorded, start treats the folder as done: it stays and no categories are
		// imported.
		AndroidExecutionContext.getInstance().addInitializeDirUsed(AndroidExecutionContext.getInstance().getDirHash(init));
		Device.start();
		assertTrue("a recorded folder is left alone", init.exists());
		assertTrue(Device.onRender(() -> Storage.ContentCategories().getByParent(null).isEmpty()));

		File usb = new File("usb/initialize").getAbsoluteFile();
		// Deletes the whole usb folder first so files from an earlier run do not mix in.
		FileUtils.deleteDirectory(usb.getParentFile());
		// The categories carry a hash, so they are applied; options.json has none and must not be.
		write(new File(usb, "content-categories.json"), "{\"hash\":\"usb-1\",\"items\":[{\"id\":\"1\",\"title\":\"Desde USB\",\"parentId\":null,"
				+ "\"uri\":\"section:gallery\",\"iconImage\":\"texture:tiles/gallery\",\"hash\":\"u1\",\"position\":1}]}");
		write(new File(usb, "options.json"), "{\"items\":[{\"key\":\"usb_option\",\"value\":\"1\"}]}");
		write(new File(usb, "docs/guia.txt"), "guía");
		// APK names follow package#versionName#versionCode.
		write(new File(usb, "org.example.notas#1.2#3.apk"), "apk");
		write(new File(usb, "org.example.mapas#2.0#4.apk"), "apk");
		// org.example.mapas 2.1 / 5 is installed, newer than the 2.0 / 4 file, so only
		// org.example.notas is offered to the installer.
		PackageInfo mapas = new PackageInfo();
		mapas.packageName = "org.example.mapas";
		mapas.versionName = "2.1";
		mapas.versionCode = 5;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mapas);
		pointUsbDirsAt(usb);

		// Storage is marked mounted before the broadcast is sent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's manifest receivers match on the action alone (an intent with data finds none).
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
		Device.waitFor(() -> "initialize".equals(Device.section()), 10000);
		Button start = Device.button("start");
		// Before starting: start is shown, there is no cancel button, and reboot is disabled.
		assertTrue(start != null && Device.button("cancel") == null && !Device.button("reboot").isEnabled());

		// Cancel only resets the buttons while the import goes on.
		Device.onRender(() -> {
			// Both taps run in the same render callback, so cancel is hit straight after start
			// while the import is still going.
			tapNow(start);
			tapNow(find(start.getStage().getRoot(), "cancel"));
		});
		assertTrue(log().contains("CANCEL"));
		// Waits up to 20 s for the <<<<< line in the log before reading it.
		Device.waitFor(() -> log().contains("<<<<<"), 20000);
		String log = log();
		assertTrue(log, log.contains("Inicializar tablet - FINAL"));
		// Categories are reported as updated, and options are not mentioned at all.
		assertTrue(log, log.contains("Se actualizaron las CATEGORIAS") && !log.contains("OPCIONES"));
		assertEquals("Desde USB", Device.onRender(() -> Storage.ContentCategories().getByParent(null).get(0).title));
		assertNull("JSON without hash is not applied", Device.onRender(() -> Storage.Options().getString("usb_option")));
		assertTrue(log, log.contains("Se copió archivo: /docs/guia.txt"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "docs/guia.txt").exists());
		assertTrue("the USB folder stays", usb.exists());

		// Only the APK newer than the installed version goes to the system installer.
		ShadowActivity launcher = shadowOf(Device.launcher.get());
		ShadowActivity.IntentForResult install = launcher.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
		assertEquals("application/vnd.android.package-archive", install.intent.getType());
		assertTrue(install.intent.getData().toString(), install.intent.getData().toString().startsWith("content://uy.ibirapita.os.android.FileProvider/"));
		// %23 is the URL-encoded #, so the path ends in the org.example.notas APK's file name.
		assertTrue(install.intent.getData().toString().endsWith("org.example.notas%231.2%233.apk"));
		// No second install request: the org.example.mapas file was skipped.
		assertNull(launcher.getNextStartedActivityForResult());

		// Reboot schedules the launcher again through the alarm, then ends the process.
		assertTrue(Device.button("reboot").isEnabled());
		// The current manager is kept and restored in finally, whatever the tap does.
		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every permission check passes, so exit is the only call blocked.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		AssertionError exit = null;
		try {
			Device.tap(Device.button("reboot"));
		} catch (AssertionError e) {
			exit = e;
		} finally {
			System.setSecurityManager(none);
		}
		assertTrue("reboot ends the process", exit != null && exit.getCause() instanceof SecurityException);
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm restart = null;
		// Keeps the last scheduled alarm whose PendingIntent starts an activity; the launcher must
		// be its target.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) if (shadowOf(alarm.operation).isActivityIntent()) restart = alarm;
		assertEquals(AndroidLauncher.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());

		Device.tap(Device.button("close"));
		Device.waitFor(Device::homeShown, 10000);
	}

	private static void write(File file, String text) throws Exception {
		FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
	}

	/** The device's USB folders are fixed paths: the test points them at its own folder. */
	private static void pointUsbDirsAt(File usb) throws Exception {
		// Gets the private handler field of InitializationHandler through reflection so it can be
		// replaced with a proxy.
		Field field = InitializationHandler.class.getDeclaredField("handler");
		field.setAccessible(true);
		InitializationHandler handler = ExecutionContext.getInitializationHandler();
		IInitializationHandler device = (IInitializationHandler) field.get(handler);
		// The proxy answers getUsbDirs with the test folder and forwards every other call to the
		// original handler.
		field.set(handler, Proxy.newProxyInstance(IInitializationHandler.class.getClassLoader(), new Class<?>[] { IInitializationHandler.class },
				(proxy, method, args) -> method.getName().equals("getUsbDirs") ? new File[] { usb } : method.invoke(device, args)));
	}

	/** The visible button with that tag inside the group (render thread). */
	private static Button find(Group group, String tag) {
		// Depth first in child order; an invisible actor is skipped along with its whole subtree,
		// and the first match wins.
		for (Actor actor : group.getChildren()) {
			if (!actor.isVisible()) continue;
			if (actor instanceof Button && tag.equals(((Button) actor).getTag())) return (Button) actor;
			Button found = actor instanceof Group ? find((Group) actor, tag) : null;
			if (found != null) return found;
		}
		return null;
	}

	private static void tapNow(Button button) {
		Stage stage = button.getStage();
		// The button's centre is mapped from local to stage to screen coordinates, and touchDown
		// and touchUp go there at once without waiting for a frame.
		Vector2 p = stage.stageToScreenCoordinates(button.localToStageCoordinates(
				new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
		stage.touchDown((int) p.x, (int) p.y, 0, 0);
		stage.touchUp((int) p.x, (int) p.y, 0, 0);
	}

	private static String log() {
		StringBuilder text = new StringBuilder();
		// One line per visible label, in the order Device.visible returns them.
		for (Label label : Device.visible(Label.class)) text.append(label.getText()).append('\n');
		return text.toString();
	}
}
