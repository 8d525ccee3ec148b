/*
 * Drives the information section, reached from settings, through one long sequence in which each
 * step relies on the screen the previous one left. It covers the disabled turn-off button, the
 * hidden title popup, the terms of service, and the assign button's trip to registration and home.
 * It then changes stored options and user settings and reopens the section to see them reflected.
 * The label and button helpers look a widget up by tag on the current screen inside
 * Device.onRender, as every storage and widget read here is done.
 */
package net.welrora.os.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.popups.AttentionPopup;
import net.welrora.ui.popups.TermsOfServicePopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;

/** Information from settings, unregistered then registered, on a device without the shutdown permission. */
@RunWith(RobolectricTestRunner.class)
public class InformationSectionTest {

	@Test
	public void informationShowsTheRegistration() throws Exception {
		Device.startHome();

		// Without the shutdown permission turn-off is disabled and a tap starts nothing.
		Device.go(Device.icon("Ajustes"), "settings");
		assertFalse(Device.onRender(() -> Device.current().getWidgetByTag("turn-off").isEnabled()));
		Device.tap(Device.onRender(() -> Device.current().getWidgetByTag("turn-off")));
		// Robolectric's getNextStartedActivity returns null when no activity was started since the
		// last check.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Device.go(Device.onRender(() -> Device.current().getWidgetByTag("information")), "information");
		assertTrue(button("assign").isVisible());
		assertFalse(label("user-data").isVisible());

		// The third tap on the title shows when the tasks run next: tomorrow at the stored minute.
		Device.tap(button("title"));
		Device.tap(button("title"));
		// Two taps are not enough: the popup must appear only on the third.
		assertTrue(Device.visible(AttentionPopup.class).isEmpty());
		Device.tap(button("title"));
		int minutes = Device.onRender(() -> Storage.Settings().getInteger("task_random_minutes", 0));
		GregorianCalendar next = new GregorianCalendar();
		// GregorianCalendar is lenient, so day+1 rolls into the next month (31 March gives 1
		// April), and a stored value above 59 rolls into hours (75 gives 01:15).
		next = new GregorianCalendar(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH) + 1, 0, minutes);
		AttentionPopup attention = Device.visible(AttentionPopup.class).get(0);
		// With the example above, the expected text ends "01/04 01:15".
		assertTrue(Device.texts(attention).toString().contains("Proxima ejecucion de tareas: " + new SimpleDateFormat("dd/MM HH:mm").format(next.getTime())));
		// The popup's first visible button is tapped before the test goes on to the section's own
		// buttons.
		Device.tap(Device.visible(Button.class, attention).get(0));

		Device.tap(button("show-tos"));
		assertEquals(1, Device.visible(TermsOfServicePopup.class).size());
		Device.acceptTerms();

		Device.tap(button("assign"));
		// The section changes first; the later button may show only afterwards, so each gets its
		// own wait.
		Device.waitFor(() -> "register".equals(Device.section()), 10000);
		Device.waitFor(() -> button("later").isVisible(), 10000);
		Device.tap(button("later"));
		Device.waitFor(Device::homeShown, 10000);

		// show_register_option false hides assign.
		Device.onRender(() -> Storage.Options().setBoolean("show_register_option", false));
		// The section is opened anew after the option is stored, and assign is checked on that new
		// screen.
		RegisterCiTest.openInformation();
		assertFalse(button("assign").isVisible());

		// A registered user's data shows instead.
		Device.onRender(() -> {
			Storage.Settings().setString("usuario-Nombre", "Ana Pérez");
			Storage.Settings().setString("usuario-NumeroDocumento", "12345672");
			Storage.Settings().setBoolean("usuario-EsCedula", true);
		});
		// Leaving and reopening makes the section build again from the user settings just stored.
		Device.tap(button("navigation-back"));
		RegisterCiTest.openInformation();
		assertEquals("Esta tablet está asignada a", label("user-title").getText().toString());
		assertEquals("Ana Pérez", label("user-data").getText().toString());
		// The footer label becomes visible only once user data is shown.
		assertTrue(label("user-footer").isVisible());
		assertFalse(button("assign").isVisible());
	}

	private static Label label(String tag) {
		return Device.onRender(() -> Device.current().getLabelByTag(tag));
	}

	private static Button button(String tag) {
		return Device.onRender(() -> Device.current().getButtonByTag(tag));
	}
}
