/*
 * Shows error messages, with its own style type and MessagePopup's behaviour unchanged.
 */
package net.welrora.ui.popups;

import net.welrora.ui.assets.Assets;

public class ErrorPopup extends MessagePopup {

	public static class ErrorPopupStyle extends MessagePopupStyle{}
	
	public ErrorPopup() {
		this(Assets.getSkin().get(ErrorPopupStyle.class));
	}
	
	public ErrorPopup(String styleName) {
		this(Assets.getSkin().get(styleName, ErrorPopupStyle.class));
	}
	
	public ErrorPopup(ErrorPopupStyle style) {
		super(style);
	}
}
