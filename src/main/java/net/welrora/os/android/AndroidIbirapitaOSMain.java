/*
 * Supplies the Android parts of the shared main class: the screen size class read from the device
 * configuration, and new Android initialize and main screens on each call.
 */
package net.welrora.os.android;

import android.content.res.Configuration;

import net.welrora.os.IbirapitaOSMain;
import net.welrora.os.android.screens.InitializeScreen;
import net.welrora.os.android.screens.MainScreen;
import net.welrora.ui.assets.ScreensDimensions;
import net.welrora.ui.screens.ScreenBase;

/**
 * Main del SO en Android: las pantallas Android y las dimensiones de la pantalla del equipo.
 */
public class AndroidIbirapitaOSMain extends IbirapitaOSMain {

	@Override
	protected ScreensDimensions getScreenDimensions() {
		// The mask keeps only the size bits of screenLayout; for example, a device reporting
		// SCREENLAYOUT_SIZE_NORMAL maps to ScreensDimensions.Normal.
		switch (AndroidExecutionContext.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return ScreensDimensions.Small;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return ScreensDimensions.Normal;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return ScreensDimensions.Large;
		default:
			// Any value not listed above, including an undefined size, also gives XLarge.
			return ScreensDimensions.XLarge;
		}
	}

	@Override
	protected ScreenBase getInitializeScreen() {
		return new InitializeScreen();
	}

	@Override
	protected ScreenBase getMainScreen() {
		return new MainScreen();
	}
}
