/*
 * Abstract screen that, when built, registers the subclass's initialize section under "initialize"
 * and goes to it.
 */
package net.welrora.os.screens;

import net.welrora.ui.assets.Assets;
import net.welrora.ui.screens.ScreenBase;

public abstract class InitializeScreen extends ScreenBase  {

	public static String SECTION_INITIALIZE = "initialize";
	
	public InitializeScreen() {
		super(Assets.getSkin().get(InitializeScreenStyle.class));
		
		addSection(SECTION_INITIALIZE, getInitializeSection());
		
		gotoSection(SECTION_INITIALIZE);
	}
	
	public static class InitializeScreenStyle extends ScreenStyle {}
	/**
	 * Called from the base constructor, so it runs before the subclass's own field initializers.
	 */
	protected abstract InitializeSection getInitializeSection();	
}
