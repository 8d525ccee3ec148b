/*
 * Walks the e-mail registration path when the service does not report the ceibal model. A failing
 * check returns home with the service's message. A passing one shows the form, and `later` goes
 * home while the answer stays known, so the next assign shows the form without a new request. The
 * request count stays at two across an invalid address, and a valid one is stored in Settings,
 * sent to the service and shown on Information.
 */
package net.welrora.os.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.welrora.os.screens.RegisterCiTest.closeError;
import static net.welrora.os.screens.RegisterCiTest.formShown;
import static net.welrora.os.screens.RegisterCiTest.openInformation;
import static net.welrora.os.screens.RegisterCiTest.register;

import com.badlogic.gdx.scenes.scene2d.Stage;

import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.popups.SuccessPopup;
import net.welrora.ui.widgets.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

/**
 * Registration by e-mail (the service does not report the ceibal model): the check's error,
 * `later`, the e-mail rule, success and the user's data on Information.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterMailTest {

	@Test
	public void registersByMail() throws Exception {
		Device.startHome();

		// An error code from the check goes home with the service's message.
		Device.registration.setError("3", "Servicio no disponible");
		openInformation();
		Device.tap(Device.button("assign"));
		Device.waitFor(Device::homeShown, 10000);
		closeError("Servicio no disponible");

		Device.registration.setError(null, null);
		openInformation();
		Device.tap(Device.button("assign"));
		formShown();
		// This model gets the e-mail text field, while the cédula keyboard stays hidden.
		assertTrue(Device.onRender(() -> register().textField.isVisible() && !register().keyboard.isVisible()));
		assertTrue(Device.texts().toString(), Device.texts().contains("Ingrese su correo electrónico\npara asignar su tablet"));
		Device.tap(Device.button("later"));
		Device.waitFor(Device::homeShown, 10000);

		// Checked once: the form now shows at once.
		openInformation();
		Device.tap(Device.button("assign"));
		formShown();
		// Two requests so far, the failed check and the passing one; this assign sent none.
		assertEquals(2, Device.registration.requests.size());
		type("ana@");
		Device.tap(Device.button("register"));
		closeError("La dirección de correo electrónico ingresada no es válida.");
		formShown();
		assertEquals(2, Device.registration.requests.size());

		type("ejemplo.com.uy");
		Device.tap(Device.button("register"));
		Device.waitFor(Device::homeShown, 10000);
		Device.waitFor(() -> !Device.visible(SuccessPopup.class).isEmpty(), 10000);
		assertTrue(Device.texts().contains("La tablet se asignó a ana@ejemplo.com.uy"));
		assertEquals("ana@ejemplo.com.uy", Device.onRender(() -> Storage.Settings().getString("usuario-Correo_Electronico", "")));
		assertTrue(Device.registration.registrations.toString(), Device.registration.registrations.toString().contains("\"Correo_Electronico\":\"ana@ejemplo.com.uy\""));
		Device.tap(Device.visible(Button.class, Device.visible(SuccessPopup.class).get(0)).get(0));

		openInformation();
		assertTrue(Device.texts().contains("ana@ejemplo.com.uy"));
	}

	/** Taps the e-mail field and types the text on the keyboard. */
	static void type(String text) {
		// Tapping the field first gives it keyboard focus, so the stage's keyTyped calls reach it;
		// the typing runs on the render thread.
		Device.tap(Device.onRender(() -> register().textField));
		Device.onRender(() -> {
			Stage stage = register().getStage();
			for (char c : text.toCharArray()) stage.keyTyped(c);
		});
	}
}
