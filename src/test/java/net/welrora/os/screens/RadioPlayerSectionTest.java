package net.welrora.os.screens;

import static android.os.Looper.getMainLooper;
import static net.welrora.os.screens.RadiosSectionTest.go;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import net.welrora.android.audio.AudioHandler;
import net.welrora.common.ExecutionContext;
import net.welrora.ui.popups.AttentionPopup;
import net.welrora.ui.popups.ErrorPopup;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.VolumeControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.Device;

/** The radio player: tuning, favourite after 10 s, prev/next, volume, close, turn off, stream end and error. */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayerSectionTest {

	@Test
	public void playsTheRadio() throws Exception {
		Device.clearPreferences();
		Device.startServers();
		Device.layOutInitialize();
		// What the device's media player finds at the streams: FM tunes in after 2 s and plays on,
		// the public radio ends after 2 s, the classical one can't be reached.
		ShadowMediaPlayer.addMediaInfo(stream("fm-musica"), new ShadowMediaPlayer.MediaInfo(3600000, 2000));
		ShadowMediaPlayer.addMediaInfo(stream("publica"), new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.addException(stream("clasica"), new IOException("sin señal"));
		// The AM radio never tunes in: its stream fails while preparing.
		ShadowMediaPlayer.addMediaInfo(stream("am-nacional"), new ShadowMediaPlayer.MediaInfo(3600000, -1));
		Device.start();
		Device.acceptTerms();
		// Added first so the favourites list shows two radios, the one played later ahead.
		Device.onRender(() -> ExecutionContext.getInstance().addFavoriteRadios("AM Nacional"));

		go(Device.button("radios"), "radios_search");
		go(Device.button("all-radios"), "radios");
		Device.tap(Device.button("fm-radios"));
		Device.tap(Device.visible(BaseContentListSection.ContentIcon.class).get(0));
		Device.waitFor(() -> Device.texts().contains("/ FM Música"), 10000);
		assertEquals("radio-player", Device.section());
		assertTrue(Device.texts().contains("Sintonizando radio..."));
		assertNull("the only FM radio has no previous", Device.button("prev-radio"));
		assertNull(Device.button("next-radio"));
		// Two seconds match FM's preparation delay, ending the tuning message.
		elapse(2000);
		Device.waitFor(() -> !Device.texts().contains("Sintonizando radio..."), 10000);
		assertTrue(playing());

		// Volume steps of a tenth of the device's music stream.
		VolumeControl volume = Device.visible(VolumeControl.class).get(0);
		// One step up then two down leaves the volume one step under the start.
		float before = AudioHandler.getVolumePercent();
		Device.tap(volume.upBtn);
		assertTrue(AudioHandler.getVolumePercent() > before);
		Device.tap(volume.downBtn);
		Device.tap(volume.downBtn);
		assertTrue(AudioHandler.getVolumePercent() < before);

		// After 10 s of play the radio is the newest favourite.
		Device.idle(10500);
		go(Device.button("close-player"), "radios");
		assertTrue("closing keeps the radio on", playing());

		// Turning off stops the radio and goes home; the favourites then list it first.
		go(Device.button("radios"), "radio-player");
		go(Device.button("turn_off"), "home");
		assertFalse(playing());
		go(Device.button("radios"), "radios_search");
		go(Device.button("favorite-radios"), "radios");
		assertEquals(Arrays.asList("Música", "Nacional"), RadiosSectionTest.items());

		// The stream ends: the popup returns to the radios.
		go(Device.button("navigation-back"), "radios_search");
		go(Device.button("all-radios"), "radios");
		Device.tap(Device.button("other-radios"));
		Device.tap(Device.visible(BaseContentListSection.ContentIcon.class).get(0));
		Device.waitFor(() -> Device.texts().contains("/ Radio Pública"), 10000);
		assertNull(Device.button("prev-radio"));
		assertNotNull(Device.button("next-radio"));
		// The public radio's 2 s duration runs out, so its completion shows the popup.
		elapse(2000);
		Device.waitFor(() -> Device.texts().contains("La transmisión se ha interrumpido, revise la conexión a Internet y vuelva a intentarlo."), 10000);
		// The popup's button returns to the radios and the radio stops.
		go(Device.visible(Button.class, Device.visible(AttentionPopup.class).get(0)).get(0), "radios");
		assertFalse(playing());

		// The stream can't be reached: the error popup.
		Device.tap(Device.visible(BaseContentListSection.ContentIcon.class).get(1));
		Device.waitFor(() -> Device.texts().contains("/ Radio Clásica"), 10000);
		assertNotNull(Device.button("prev-radio"));
		assertNull(Device.button("next-radio"));
		assertTrue(Device.texts().contains("Ha ocurrido un error al intentar escuchar la transmisión\nsin señal"));
		Device.tap(Device.visible(Button.class, Device.visible(ErrorPopup.class).get(0)).get(0));
		go(Device.button("close-player"), "radios");
		// Nothing plays, so the radios footer option opens the search, not the player.
		Device.tap(Device.button("radios"));
		// An idle gives any navigation time to happen before the section is read.
		Device.idle(1000);
		assertEquals("radios_search", Device.section());

		// The stream fails while tuning in: the popup, and nothing plays.
		AtomicReference<ShadowMediaPlayer> tuning = new AtomicReference<>();
		// This captures the shadow of the player created for the AM radio, to fire its error
		// listener. It is cleared after use so later players are not captured.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> tuning.set(shadow));
		go(Device.button("all-radios"), "radios");
		Device.tap(Device.button("am-radios"));
		Device.tap(Device.visible(BaseContentListSection.ContentIcon.class).get(0));
		Device.waitFor(() -> Device.texts().contains("/ AM Nacional"), 10000);
		tuning.get().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		Device.waitFor(() -> Device.texts().contains("La transmisión se ha interrumpido, revise la conexión a Internet y vuelva a intentarlo."), 10000);
		assertFalse(playing());
		ShadowMediaPlayer.setCreateListener(null);
	}

	/** The device's clock (and so its media player) moves on by that time. */
	private static void elapse(long millis) {
		// Idling the main looper moves its clock, which drives the shadow player's timed
		// preparation and completion.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static DataSource stream(String name) {
		// The URL must match the one the app requests, or the shadow player finds no media info.
		return DataSource.toDataSource(Device.server.getBaseUrl() + "radio/" + name + ".mp3");
	}

	private static boolean playing() {
		return Device.onRender(() -> ExecutionContext.getRadioHandler().isPlaying());
	}
}
