package net.welrora.os.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.popups.BasePopup;
import net.welrora.ui.popups.ErrorPopup;
import net.welrora.ui.popups.SuccessPopup;
import net.welrora.ui.widgets.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.RegistrationServer;

/**
 * Information → assign → register by cédula on the on-screen keyboard (the service reports the
 * ceibal model), against the registration stand-in: check digit rule, the service's error, success.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterCiTest {

	@Test
	public void registersByCedula() throws Exception {
		Device.clearPreferences();
		Device.startServers();
		// With the ceibal model the form asks for a cédula on the on-screen keyboard.
		Device.registration.modeloCeibal = true;
		Device.layOutInitialize();
		Device.start();
		Device.acceptTerms();
		openInformation();
		assertNotNull(Device.button("assign"));
		Device.tap(Device.button("assign"));
		Device.waitFor(() -> "register".equals(Device.section()), 10000);
		// The waiting text shows while the check runs, before the keyboard appears.
		assertTrue(Device.texts().contains("Aguarde un momento..."));
		Device.waitFor(() -> Device.onRender(() -> register().keyboard.isVisible()), 10000);
		assertEquals("CHEQUEAR_EQUIPO", Device.registration.requests.get(0).operation);

		// Eight digits at most; a wrong check digit is refused before anything is sent.
		for (String key : "123456109".split("")) Device.tap(key(key));
		assertEquals("12345610", input());
		Device.tap(Device.button("register"));
		closeError("Formato de cédula inválida.");
		formShown();
		// Still only the check request: the cédula was refused on the tablet.
		assertEquals(1, Device.registration.requests.size());

		// 1234561 is a valid seven-digit cédula: it reaches the service, whose error is shown.
		Device.registration.setError("7", "Cédula no habilitada");
		// Backspace leaves "1234561", a valid seven-digit cédula, so this time the request is
		// sent.
		Device.tap(key("backspace"));
		Device.tap(Device.button("register"));
		closeError("Cédula no habilitada");
		formShown();
		RegistrationServer.Request sent = Device.registration.requests.get(1);
		assertEquals("REGISTRAR_ENTREGA", sent.operation);
		assertTrue(sent.fields.get("Datosbeneficiarioin"), sent.fields.get("Datosbeneficiarioin").contains("\"NumeroDocumento\":\"1234561\""));
		// A service error stores no user.
		assertEquals("", Device.onRender(() -> Storage.Settings().getString("usuario-NumeroDocumento", "")));

		Device.registration.setError(null, null);
		// Appending "6" gives "12345616", eight digits with a valid check digit.
		Device.tap(key("6"));
		Device.tap(Device.button("register"));
		Device.waitFor(Device::homeShown, 10000);
		Device.waitFor(() -> !Device.visible(SuccessPopup.class).isEmpty(), 10000);
		assertEquals("12345616", Device.onRender(() -> Storage.Settings().getString("usuario-NumeroDocumento", "")));
		assertTrue(Device.onRender(() -> Storage.Settings().getBoolean("usuario-EsCedula", false)));
		// The registration is kept under the Serieinterna that the form sent.
		assertTrue(Device.registration.registrations.get(sent.fields.get("Serieinterna")).contains("\"NumeroDocumento\":\"12345616\""));
		Device.tap(Device.visible(Button.class, Device.visible(SuccessPopup.class).get(0)).get(0));

		// Information now shows the assignment instead of the assign button.
		openInformation();
		assertNull(Device.button("assign"));
		assertTrue(Device.texts().contains("Esta tablet está asignada a"));
	}

	/** Home → Ajustes tile → information widget. */
	static void openInformation() {
		Device.go(Device.icon("Ajustes"), "settings");
		// The information widget is looked up on the settings section that is current at that
		// moment.
		Device.go(Device.onRender(() -> Device.current().getWidgetByTag("information")), "information");
	}

	/** Waits for the error popup, checks its message and closes it. */
	static void closeError(String message) {
		Device.waitFor(() -> !Device.visible(ErrorPopup.class).isEmpty(), 10000);
		BasePopup popup = Device.visible(ErrorPopup.class).get(0);
		List<String> texts = Device.texts();
		assertTrue(texts.toString(), texts.contains(message));
		Device.tap(Device.visible(Button.class, popup).get(0));
		// The popup's first button closes it; nothing else may stay open.
		assertTrue(Device.visible(ErrorPopup.class).isEmpty());
	}

	/** The register form is back: the section stays and its register button is enabled again. */
	static void formShown() {
		assertEquals("register", Device.section());
		// The button is only enabled again once the reply has been handled, so it is waited for
		// instead of asserted.
		Device.waitFor(() -> Device.onRender(() -> register().getButtonByTag("register").isEnabled()), 10000);
	}

	static RegisterSection register() {
		return (RegisterSection) Device.current();
	}

	static String input() {
		return Device.onRender(() -> register().ciInput.getText().toString());
	}

	/** The on-screen keyboard's key with that tag. */
	static Button key(String tag) {
		return Device.onRender(() -> {
			// null when no key has that tag.
			for (Button key : register().keyboard.keys) if (tag.equals(key.getTag())) return key;
			return null;
		});
	}
}
