/*
 * Android developer screen that supplies this package's DeveloperSection, bound to itself, and
 * declares an empty style subclass.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.screens.ScreenBase;

public class DeveloperScreen extends net.welrora.os.screens.DeveloperScreen {
	public static class MainScreenStyle extends ScreenBase.ScreenStyle {
	}
	
	@Override
	protected DeveloperSection getDeveloperSection() {
		return new DeveloperSection(this);
	}
}
