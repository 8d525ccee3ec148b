/*
 * Android subclass of the register section that only forwards its screen.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.screens.ScreenBase;

public class RegisterSection extends net.welrora.os.screens.RegisterSection {

	public RegisterSection(ScreenBase screen) {
		super(screen);	
	}
}
