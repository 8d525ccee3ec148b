/*
 * Android subclass of the radio search section that only forwards its screen.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.screens.ScreenBase;

public class RadiosSearchSection extends net.welrora.os.screens.RadiosSearchSection {

	public RadiosSearchSection(ScreenBase screen) {
		super(screen);	
	}	
}
