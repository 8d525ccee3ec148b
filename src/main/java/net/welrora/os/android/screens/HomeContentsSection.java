/*
 * Android subclass of the home contents section that only forwards its screen.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.screens.ScreenBase;

public class HomeContentsSection extends net.welrora.os.screens.HomeContentsSection {

	public HomeContentsSection(ScreenBase screen) {
		super(screen);	
	}
}
