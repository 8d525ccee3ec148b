/*
 * Abstract base for the developer screen's section; it only looks up InitializeSectionStyle from
 * the skin and adds no behaviour.
 */
package net.welrora.os.screens;

import net.welrora.ui.assets.Assets;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.screens.SectionBase;

public abstract class DeveloperSection extends SectionBase {

	public DeveloperSection(ScreenBase screen){
		super(Assets.getSkin().get(InitializeSectionStyle.class), screen);
	}
	
/**
 * 
 * STYLES
 * 
 */
	public static class InitializeSectionStyle extends SectionBase.SectionStyle{
	}
}
