package net.welrora.os.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.welrora.common.ExecutionContext;
import net.welrora.os.android.AndroidExecutionContext;
import net.welrora.ui.popups.AttentionPopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;

/** Radio search, the radios list by band, search results, the no-results popup and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class RadiosSectionTest {

	/**
	 * One pass covers band lists, search, the no-results popup and favourites, each step starting
	 * from the section the previous one left.
	 */
	@Test
	public void searchListsAndFavourites() throws Exception {
		Device.startHome();

		go(Device.button("radios"), "radios_search");
		assertFalse("no favourites yet", enabled("favorite-radios"));

		// All radios: AM first, the band buttons switch to FM and to the rest.
		go(Device.button("all-radios"), "radios");
		// The radios list opens on AM, so only the AM title shows before a band button is tapped.
		assertEquals(Arrays.asList("Nacional"), items());
		Device.tap(Device.button("fm-radios"));
		assertEquals(Arrays.asList("Música"), items());
		Device.tap(Device.button("other-radios"));
		assertEquals(Arrays.asList("Radio Pública", "Radio Clásica"), items());

		// The typed text matches titles without regard to case or accents.
		search("MUSICA");
		assertEquals(Arrays.asList("Música"), items());
		assertNull("no band buttons on results", Device.button("am-radios"));

		// No match: the popup names the text and returns to the search.
		search("xyz");
		AttentionPopup none = Device.visible(AttentionPopup.class).get(0);
		assertTrue(Device.texts().contains("No se encontraron resultados para \"xyz\""));
		Device.onRender(() -> {
			ExecutionContext.getInstance().addFavoriteRadios("Radio Pública");
			ExecutionContext.getInstance().addFavoriteRadios("AM Nacional");
			// "Radio Pública" is added a second time after "AM Nacional", so the stored order
			// proves that a re-added radio moves to the front instead of being listed twice.
			ExecutionContext.getInstance().addFavoriteRadios("Radio Pública");
		});
		// The popup's first button is the one that returns to the search; go fails unless
		// radios_search shows within 10 s.
		go(Device.visible(Button.class, none).get(0), "radios_search");

		// Favourites: a radio added again moves to the front, and the list keeps that order.
		assertEquals("Radio Pública;AM Nacional;", favourites());
		assertTrue(enabled("favorite-radios"));
		go(Device.button("favorite-radios"), "radios");
		// The favourite stored as "AM Nacional" is listed under the title "Nacional", the same
		// title the AM band showed.
		assertEquals(Arrays.asList("Radio Pública", "Nacional"), items());

		// At most ten favourites, the newest first.
		Device.onRender(() -> {
			for (int i = 0; i < 10; i++) ExecutionContext.getInstance().addFavoriteRadios("R" + i);
		});
		// Ten new names push out the two earlier favourites: twelve entries are cut to the newest
		// ten.
		assertEquals("R9;R8;R7;R6;R5;R4;R3;R2;R1;R0;", favourites());
		// A radio whose name ends another's leaves that other entry whole.
		Device.onRender(() -> ExecutionContext.getInstance().addFavoriteRadios("1"));
		// "1" is the end of "R1", yet "R1" stays; only "R0", the oldest, drops to keep the limit
		// of ten.
		assertEquals("1;R9;R8;R7;R6;R5;R4;R3;R2;R1;", favourites());
	}

	/** Taps and waits until that section shows and its transition has ended. */
	static void go(Actor actor, String section) {
		Device.tap(actor);
		Device.waitFor(() -> section.equals(Device.section()), 10000);
		// The extra 600 ms lets the transition finish, so the next tap hits the new section's
		// widgets.
		Device.idle(600);
	}

	private static void search(String text) {
		// Both callers are on a list screen, so back leads to the search section first.
		go(Device.button("navigation-back"), "radios_search");
		TextField field = Device.visible(TextField.class).get(0);
		Device.tap(field);
		Device.onRender(() -> {
			// keyTyped goes to the stage's keyboard focus, which the tap above gave to the field.
			for (char c : text.toCharArray()) field.getStage().keyTyped(c);
		});
		go(Device.button("search"), "radios");
	}

	private static boolean enabled(String tag) {
		Button button = Device.button(tag);
		return Device.onRender(() -> button.isEnabled());
	}

	private static String favourites() {
		// Reads the preference straight from Android's storage, so it shows what was persisted;
		// null when nothing is stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences(AndroidExecutionContext.getSharedPreferencesKey(),
				Context.MODE_PRIVATE).getString("favorite_radios", null);
	}

	/** The titles of the listed radios. */
	static List<String> items() {
		List<String> titles = new ArrayList<>();
		for (BaseContentListSection.ContentIcon icon : Device.visible(BaseContentListSection.ContentIcon.class))
			titles.add(String.valueOf(Device.visible(Label.class, icon).get(0).getText()));
		return titles;
	}
}
