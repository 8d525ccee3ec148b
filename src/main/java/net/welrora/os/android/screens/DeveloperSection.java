/*
 * Android subclass of the developer section that only passes its owning screen upward.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.screens.ScreenBase;

public class DeveloperSection extends net.welrora.os.screens.DeveloperSection {

	public DeveloperSection(ScreenBase screen) {
		super(screen);	
	}
}
