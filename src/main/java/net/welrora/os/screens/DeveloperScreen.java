/*
 * A screen holding one section, registered under "developer", whose content comes from the
 * subclass through getDeveloperSection; the constructor opens that section at once.
 */
package net.welrora.os.screens;

import net.welrora.ui.assets.Assets;
import net.welrora.ui.screens.ScreenBase;

public abstract class DeveloperScreen extends ScreenBase{

	public DeveloperScreen(){
		super(Assets.getSkin().get(MainScreenStyle.class));
		
		// getDeveloperSection runs inside this constructor, so a subclass override runs before the
		// subclass's own field initializers have run.
		this.addSection("developer", this.getDeveloperSection());
		
		this.gotoSection("developer");
	}

	protected abstract DeveloperSection getDeveloperSection();

/**
 * 
 * STYLE
 * 
 */
	public static class MainScreenStyle extends ScreenBase.ScreenStyle{
	}
}
