package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.util.DataSource;
import org.xmlpull.v1.XmlPullParser;

/**
 * The start example (not a test): starts the stand-in servers, lays out the sample first-run
 * folder and starts the launcher in a window, then keeps it going for {@code -Dstart.seconds}
 * (default 600) or until the window closes. Run: {@code mvn test -Dtest=StartExample}.
 * Its device has what a tablet has and the tests' bare device lacks: streams played from the
 * content server, Wi-Fi networks in range, the normal permissions granted at install, free
 * storage, the SIM's number and a few user apps; each activity that the launcher starts is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { StartExample.TabletWifi.class, StartExample.StreamingPlayer.class })
public class StartExample {
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	@Test
	public void run() throws Exception {
		Device.clearPreferences();
		Device.startServers();
		Device.layOutInitialize();
		equip(RuntimeEnvironment.getApplication());
		Device.start();
		long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 600);
		while (System.currentTimeMillis() < end && ShadowAndroidApplication.renderThread.isAlive()) {
			Device.idle(100);
			for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				System.out.println("Started activity: action " + started.getAction() + ", data " + started.getData()
						+ ", component " + started.getComponent());
		}
	}

	private static void equip(Application app) throws Exception {
		// An install grants the normal permissions that the manifest asks for.
		List<String> normal = new ArrayList<>();
		List<String> requested = List.of(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		XmlResourceParser framework = Resources.getSystem().getAssets().openXmlResourceParser("AndroidManifest.xml");
		for (int event = framework.next(); event != XmlPullParser.END_DOCUMENT; event = framework.next()) {
			if (event != XmlPullParser.START_TAG || !"permission".equals(framework.getName())) continue;
			String name = framework.getAttributeValue(ANDROID, "name");
			if ((framework.getAttributeIntValue(ANDROID, "protectionLevel", -1) & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_NORMAL
					&& requested.contains(name))
				normal.add(name);
		}
		shadowOf(app).grantPermissions(normal.toArray(new String[0]));
		// Internal storage with 60 % free.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 600);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("099123456");
		WifiConfiguration saved = new WifiConfiguration();
		saved.SSID = "\"Escuela\"";
		saved.preSharedKey = "\"" + TabletWifi.IN_RANGE.get("Escuela") + "\"";
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.addNetwork(saved);
		// As a tablet's system does while the screen is on, Wi-Fi scans every 10 s.
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				wifi.startScan();
				main.postDelayed(this, 10000);
			}
		});
		Device.install("org.example.ajedrez", "Ajedrez", Intent.CATEGORY_LAUNCHER);
		Device.install("org.example.clima", "Clima", Intent.CATEGORY_LAUNCHER);
		Device.install("org.example.dibujo", "Dibujo", Intent.CATEGORY_LAUNCHER);
	}

	/**
	 * The tablet's Wi-Fi: a scan finds the networks in range and announces its results; an enabled
	 * network in range is joined on reconnect when it is open or its key is right, and then it is the
	 * active one.
	 */
	@Implements(WifiManager.class)
	public static class TabletWifi extends ShadowWifiManager {
		/** SSID and key of the networks in range; null for an open one. */
		static final Map<String, String> IN_RANGE = new LinkedHashMap<>();
		static {
			IN_RANGE.put("Escuela", "escuela2026");
			IN_RANGE.put("Plaza", null);
			IN_RANGE.put("Casa", "clave123");
		}

		@Implementation
		protected boolean startScan() {
			if (!isWifiEnabled()) return false;
			List<ScanResult> found = new ArrayList<>();
			for (Map.Entry<String, String> network : IN_RANGE.entrySet()) {
				ScanResult result = new ScanResult();
				result.SSID = network.getKey();
				result.BSSID = String.format("02:00:00:00:00:%02x", found.size());
				result.capabilities = network.getValue() == null ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
				result.level = -50 - 10 * found.size();
				result.frequency = 2437;
				found.add(result);
			}
			setScanResults(found);
			// The broadcast carries no EXTRA_RESULTS_UPDATED, unlike Android's, which sets it. A
			// receiver that reads it with a default of false sees false.
			later(() -> RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
			return true;
		}

		/** A network saved again under its SSID is updated, as the system does; a new one takes an unused id. */
		@Implementation
		protected int addNetwork(WifiConfiguration config) {
			int id = -1, unused = 0;
			for (WifiConfiguration saved : getConfiguredNetworks()) {
				if (saved.SSID.equals(config.SSID)) id = saved.networkId;
				unused = Math.max(unused, saved.networkId + 1);
			}
			config.networkId = id >= 0 ? id : unused;
			return updateNetwork(config);
		}

		/** Joins the last enabled network only when it is open or its key is right; else nothing changes. */
		@Implementation
		protected boolean reconnect() {
			WifiConfiguration config = getLastEnabledNetwork() == null ? null : getWifiConfiguration(getLastEnabledNetwork().first);
			String ssid = config == null ? "" : config.SSID.replace("\"", "");
			if (IN_RANGE.containsKey(ssid) && (IN_RANGE.get(ssid) == null ? config.preSharedKey == null
					: ("\"" + IN_RANGE.get(ssid) + "\"").equals(config.preSharedKey))) {
				later(Device::wifiJoined);
				return super.reconnect();
			}
			return config != null;
		}

		/** Runs a second later, as the radio takes its time. */
		private static void later(Runnable done) {
			new Handler(Looper.getMainLooper()).postDelayed(done, 1000);
		}
	}

	/**
	 * The tablet's media player: an http stream plays as live (an hour, tuned in after 1.5 s) when
	 * the server answers it, and setDataSource fails with an IOException when it does not.
	 */
	@Implements(MediaPlayer.class)
	public static class StreamingPlayer extends ShadowMediaPlayer {
		@Implementation
		protected void setDataSource(String path) throws IOException {
			// Android's MediaPlayer reaches an http source only on prepare and reports failure
			// through its error listener. This stub fetches the source here, on the calling
			// thread, and throws.
			if (path.startsWith("http")) {
				HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
				int status = connection.getResponseCode();
				connection.disconnect();
				if (status != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + status);
				addMediaInfo(DataSource.toDataSource(path), new MediaInfo(3600000, 1500));
			}
			super.setDataSource(path);
		}
	}
}
