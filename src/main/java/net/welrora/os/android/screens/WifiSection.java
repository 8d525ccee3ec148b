/*
 * Android subclass of the Wi-Fi section that only forwards its screen.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.screens.ScreenBase;

public class WifiSection extends net.welrora.os.screens.WifiSection {

	public WifiSection(ScreenBase screen) {
		super(screen);
	}
}
