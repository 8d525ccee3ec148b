/*
 * Android subclass of the newspapers section that only forwards its screen.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.screens.ScreenBase;

public class NewspapersSection extends net.welrora.os.screens.NewspapersSection {

	public NewspapersSection(ScreenBase screen) {
		super(screen);
	}
}
