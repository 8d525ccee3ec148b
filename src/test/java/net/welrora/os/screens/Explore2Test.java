package net.welrora.os.screens;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.util.List;

import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.popups.BasePopup;
import net.welrora.ui.popups.TermsOfServicePopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Icon;
import net.welrora.ui.widgets.Label;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class Explore2Test {
	static void shot(String n) throws Exception { Device.idle(300); Runtime.getRuntime().exec(new String[]{"sh","-c","import -window root /tmp/i7-"+n+".png"}).waitFor(); }
	static Icon icon(String title) {
		for (Icon i : Device.visible(Icon.class)) for (Label l : Device.visible(Label.class, i)) if (title.equals(String.valueOf(l.getText()))) return i;
		return null;
	}
	static void report(String what) {
		Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("AFTER " + what + ": section=" + Device.section() + " intent=" + (in == null ? null : in + " data=" + in.getData() + " type=" + in.getType() + " extras=" + (in.getExtras()==null?null:in.getExtras().keySet()) + " pl=" + in.getStringExtra("playlist")));
		for (BasePopup p : Device.visible(BasePopup.class))
			System.out.println("  POPUP " + p.getClass().getSimpleName() + " " + Device.visible(Label.class, p).stream().map(l -> String.valueOf(l.getText())).toList());
	}
	static void closePopups() {
		for (BasePopup p : Device.visible(BasePopup.class)) {
			List<Button> bs = Device.visible(Button.class, p);
			if (!bs.isEmpty()) Device.tap(bs.get(0));
		}
	}
	static void tapIcon(String title) {
		closePopups();
		Icon i = icon(title);
		if (i == null) { System.out.println("NO ICON " + title); return; }
		Device.tap(i); Device.idle(700); report(title);
	}
	static void tapBtn(String tag) { closePopups(); Button b = Device.button(tag); if (b == null) { System.out.println("NO BTN " + tag); return; } Device.tap(b); Device.idle(700); report(tag); }
	static void pkg(String name, String label) {
		PackageInfo p = new PackageInfo(); p.packageName = name; p.applicationInfo = new ApplicationInfo(); p.applicationInfo.packageName = name; p.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(name, new android.graphics.drawable.ColorDrawable(0xff3366cc));
	}

	@Test
	public void explore() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
		Device.clearPreferences();
		Device.startServers();
		Device.layOutInitialize();
		pkg("org.example.ajedrez", "Ajedrez"); pkg("org.example.dibujo", "Dibujo");
		File ext = Environment.getExternalStorageDirectory();
		Device.start();
		Device.tap(Device.visible(Button.class, Device.visible(TermsOfServicePopup.class).get(0)).get(0));
		tapIcon("Aplicaciones");
		System.out.println("TEXTS " + Device.texts()); shot("apps1");
		System.out.println("FILES enabled " + Device.button("files").isEnabled());
		FileUtils.writeStringToFile(new File(ext, "Download/nota.pdf"), "%PDF-1.4", "UTF-8");
		new File(ext, "Download/foto.jpg").delete();
		tapBtn("navigation-back"); tapIcon("Aplicaciones");
		System.out.println("FILES enabled " + Device.button("files").isEnabled());
		tapBtn("files"); System.out.println("TEXTS " + Device.texts()); shot("apps2");
		tapIcon("nota");
		tapBtn("apps"); tapIcon("Ajedrez"); tapIcon("Añadir aplicaciones");
		tapBtn("books"); System.out.println("TEXTS " + Device.texts()); shot("books1");
		tapBtn("open-books-store");
		tapBtn("my-books"); System.out.println("TEXTS " + Device.texts()); shot("books2");
		tapBtn("newspapers"); System.out.println("TEXTS " + Device.texts()); shot("news1");
		tapBtn("internacionales"); System.out.println("TEXTS " + Device.texts()); shot("news2");
		tapIcon("Global Times");
		tapBtn("nacionales"); System.out.println("TEXTS " + Device.texts());
		File pics = new File(ext, "Pictures"); File cam = new File(ext, "DCIM/Camera"); pics.mkdirs(); cam.mkdirs();
		File a = new File(pics, "playa.png"); File b = new File(cam, "paseo.mp4"); File c = new File(ext, "DCIM/cumple.jpg");
		Runtime.getRuntime().exec(new String[]{"convert", "-size", "64x64", "xc:orange", a.getAbsolutePath()}).waitFor();
		Runtime.getRuntime().exec(new String[]{"convert", "-size", "64x64", "xc:purple", c.getAbsolutePath()}).waitFor();
		FileUtils.writeStringToFile(b, "video", "UTF-8");
		a.setLastModified(1000000000000L); b.setLastModified(1100000000000L); c.setLastModified(1200000000000L);
		tapBtn("gallery"); System.out.println("TEXTS " + Device.texts()); shot("gal1");
		for (Icon i : Device.visible(Icon.class)) System.out.println("GICON " + i.getClass().getName());
		List<Icon> gi = Device.visible(Icon.class);
		Device.tap(gi.get(0)); Device.idle(500); report("gal0");
		Device.tap(gi.get(1)); Device.idle(500); report("gal1");
		Device.tap(gi.get(2)); Device.idle(500); report("gal2");
		tapBtn("open-camera-photo"); tapBtn("open-camera-video");
		tapBtn("delete_enable"); shot("gal2");
		Device.tap(Device.visible(Icon.class).get(0)); Device.idle(500); report("del0"); shot("gal3");
	}
}
