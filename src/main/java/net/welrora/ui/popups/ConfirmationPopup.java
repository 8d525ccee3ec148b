/*
 * A popup for confirming with OK or Cancel; it has its own style type but no other behaviour.
 */
package net.welrora.ui.popups;

import net.welrora.ui.assets.Assets;

public class ConfirmationPopup extends BasePopup {

	public static class ConfirmationPopupStyle extends BasePopupStyle{}
	
	public ConfirmationPopup() {
		this(Assets.getSkin().get(ConfirmationPopupStyle.class));
	}
	
	public ConfirmationPopup(String styleName) {
		this(Assets.getSkin().get(styleName, ConfirmationPopupStyle.class));
	}
	
	public ConfirmationPopup(ConfirmationPopupStyle style) {
		super(style);
	}
	
}
