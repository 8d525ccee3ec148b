/*
 * Android initialize section whose restartApplication hook hands the restart to
 * AndroidExecutionContext; everything else comes from the base section.
 */
package net.welrora.os.android.screens;

import net.welrora.os.android.AndroidExecutionContext;
import net.welrora.ui.screens.ScreenBase;

public class InitializeSection extends net.welrora.os.screens.InitializeSection {

	public InitializeSection(ScreenBase screen) {
		super(screen);		
	}
	
	@Override
	protected void restartApplication() {
		AndroidExecutionContext.restartApplication();
	}
}
