/*
 * Android subclass of the radios section that only forwards its screen.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.screens.ScreenBase;

public class RadiosSection extends net.welrora.os.screens.RadiosSection {

	public RadiosSection(ScreenBase screen) {
		super(screen);
	}
}
