package standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (not a test): starts the stand-in servers, lays out the sample first-run
 * folder and starts the launcher in a window, then keeps it going for {@code -Dstart.seconds}
 * (default 600) or until the window closes. Run: {@code mvn test -Dtest=StartExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void run() throws Exception {
		Device.clearPreferences();
		Device.startServers();
		Device.layOutInitialize();
		Device.start();
		long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 600);
		while (System.currentTimeMillis() < end && ShadowAndroidApplication.renderThread.isAlive()) {
			Device.idle(100);
		}
	}
}
