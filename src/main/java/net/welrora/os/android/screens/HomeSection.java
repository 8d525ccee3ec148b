/*
 * Android subclass of the home section that only forwards its screen.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.screens.ScreenBase;

public class HomeSection extends net.welrora.os.screens.HomeSection {

	public HomeSection(ScreenBase screen) {
		super(screen);
	}
}
