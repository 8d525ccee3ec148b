/*
 * A confirmation popup with its own style type and no added behaviour.
 */
package net.welrora.ui.popups;

import net.welrora.ui.assets.Assets;

public class SoundPopup extends ConfirmationPopup {

	public static class SoundPopupStyle extends ConfirmationPopupStyle{}
	
	public SoundPopup() {
		this(Assets.getSkin().get(SoundPopupStyle.class));
	}
	
	public SoundPopup(String styleName) {
		this(Assets.getSkin().get(styleName, SoundPopupStyle.class));
	}
	
	public SoundPopup(SoundPopupStyle style) {
		super(style);
	}
}
