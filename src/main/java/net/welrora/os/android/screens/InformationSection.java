/*
 * Android information section that, on every resume, asks navigation to go to the "home" section
 * before the base resume runs.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.screens.ScreenBase;

public class InformationSection extends net.welrora.os.screens.InformationSection {

	public InformationSection(ScreenBase screen) {
		super(screen);
	}

	@Override
	public void onResume() {
		NavigationHandler.gotoSection("home");
		super.onResume();
	}

}
