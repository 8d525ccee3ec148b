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
import net.welrora.ui.screens.SectionBase;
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
		Device.clearPreferences();
		Device.startServers();
		Device.layOutInitialize();
		Device.start();
		Device.tap(Device.visible(Button.class, Device.visible(TermsOfServicePopup.class).get(0)).get(0));

		// Without the shutdown permission turn-off is disabled and a tap starts nothing.
		openSettings();
		assertFalse(Device.onRender(() -> current().getWidgetByTag("turn-off").isEnabled()));
		Device.tap(Device.onRender(() -> current().getWidgetByTag("turn-off")));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		openInformation();
		assertTrue(button("assign").isVisible());
		assertFalse(label("user-data").isVisible());

		// The third tap on the title shows when the tasks run next: tomorrow at the stored minute.
		Device.tap(button("title"));
		Device.tap(button("title"));
		assertTrue(Device.visible(AttentionPopup.class).isEmpty());
		Device.tap(button("title"));
		int minutes = Device.onRender(() -> Storage.Settings().getInteger("task_random_minutes", 0));
		GregorianCalendar next = new GregorianCalendar();
		next = new GregorianCalendar(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH) + 1, 0, minutes);
		AttentionPopup attention = Device.visible(AttentionPopup.class).get(0);
		assertTrue(texts(attention).contains("Proxima ejecucion de tareas: " + new SimpleDateFormat("dd/MM hh:mm").format(next.getTime())));
		Device.tap(Device.visible(Button.class, attention).get(0));

		Device.tap(button("show-tos"));
		assertEquals(1, Device.visible(TermsOfServicePopup.class).size());
		Device.tap(Device.visible(Button.class, Device.visible(TermsOfServicePopup.class).get(0)).get(0));

		Device.tap(button("assign"));
		Device.waitFor(() -> "register".equals(Device.section()), 10000);
		Device.waitFor(() -> button("later").isVisible(), 10000);
		Device.tap(button("later"));
		Device.waitFor(Device::homeShown, 10000);

		// show_register_option false hides assign.
		Device.onRender(() -> Storage.Options().setBoolean("show_register_option", false));
		openSettings();
		openInformation();
		assertFalse(button("assign").isVisible());

		// A registered user's data shows instead.
		Device.onRender(() -> {
			Storage.Settings().setString("usuario-Nombre", "Ana Pérez");
			Storage.Settings().setString("usuario-NumeroDocumento", "12345672");
			Storage.Settings().setBoolean("usuario-EsCedula", true);
		});
		Device.tap(button("navigation-back"));
		openSettings();
		openInformation();
		assertEquals("Esta tablet está asignada a", label("user-title").getText().toString());
		assertEquals("Ana Pérez", label("user-data").getText().toString());
		assertTrue(label("user-footer").isVisible());
		assertFalse(button("assign").isVisible());
	}

	private static void openSettings() {
		for (HomeSection.CategoryIcon tile : Device.visible(HomeSection.CategoryIcon.class)) {
			if (Device.visible(Label.class, tile).get(0).getText().equals("Ajustes")) Device.tap(tile);
		}
		Device.waitFor(() -> "settings".equals(Device.section()), 10000);
	}

	private static void openInformation() {
		Device.tap(Device.onRender(() -> current().getWidgetByTag("information")));
		Device.waitFor(() -> "information".equals(Device.section()), 10000);
	}

	private static SectionBase current() {
		return Device.game().getScreen().getStage().getCurrentSection();
	}

	private static Label label(String tag) {
		return Device.onRender(() -> current().getLabelByTag(tag));
	}

	private static Button button(String tag) {
		return Device.onRender(() -> current().getButtonByTag(tag));
	}

	private static String texts(com.badlogic.gdx.scenes.scene2d.Group group) {
		StringBuilder all = new StringBuilder();
		for (Label label : Device.visible(Label.class, group)) all.append(label.getText()).append('\n');
		return all.toString();
	}
}
