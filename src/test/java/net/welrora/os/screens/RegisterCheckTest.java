/*
 * Checks that a tablet already registered under its serial gets its user back from the device
 * check alone. A first initialize, while the serial is still unknown, must report that the form
 * would show. The static initialized flag and the recorded requests are then reset and a
 * registration is stored under the serial. Assign must then go straight home, store the user, and
 * make Information show the name instead of the assign button.
 */
package net.welrora.os.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.welrora.os.screens.RegisterCiTest.openInformation;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.welrora.business.RegisterManager;
import net.welrora.common.ExecutionContext;
import net.welrora.os.data.dataaccess.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.Device;

/** A tablet the service already knows: the check stores its user and goes home without the form. */
@RunWith(RobolectricTestRunner.class)
public class RegisterCheckTest {

	@Test
	public void checkRestoresTheUser() throws Exception {
		Device.startHome();
		// Still unknown: once the check has answered, its callback may show the register form.
		CompletableFuture<Boolean> shown = new CompletableFuture<>();
		// The future hands the callback's answer to the test, whose get waits at most ten seconds;
		// onError makes that get throw.
		RegisterManager.initialize(new RegisterManager.IInitializationResponseCallback() {
			public void onInitialized(String errorCode, String errorMessage) {
				shown.complete(RegisterManager.showRegister());
			}

			public void onError(String errorCode, String errorMessage) {
				shown.completeExceptionally(new AssertionError(errorMessage));
			}
		});
		assertTrue(shown.get(10, TimeUnit.SECONDS));
		// With the flag cleared, the next assign runs the check again, and the emptied list makes
		// that check request index 0.
		ReflectionHelpers.setStaticField(RegisterManager.class, "initialized", false);
		Device.registration.requests.clear();

		// Read on the render thread; the registration below is keyed by this serial so the check
		// finds this tablet.
		String serial = Device.onRender(() -> ExecutionContext.getDeviceInfo().serialNumber);
		Device.registration.registrations.put(serial,
				"{\"NumeroDocumento\":\"12345672\",\"EsCedula\":\"true\",\"Nombre\":\"Ana Pérez\",\"Correo_Electronico\":\"\"}");

		openInformation();
		Device.tap(Device.button("assign"));
		Device.waitFor(Device::homeShown, 10000);
		// Only the check request was sent, yet its answer's fields land in Settings under
		// "usuario-" plus each JSON key.
		assertEquals("CHEQUEAR_EQUIPO", Device.registration.requests.get(0).operation);
		assertEquals("Ana Pérez", Device.onRender(() -> Storage.Settings().getString("usuario-Nombre", "")));
		assertEquals("12345672", Device.onRender(() -> Storage.Settings().getString("usuario-NumeroDocumento", "")));

		openInformation();
		assertNull(Device.button("assign"));
		assertTrue(Device.texts().toString(), Device.texts().contains("Ana Pérez"));
	}
}
