/*
 * Shows success messages; only the style type differs from MessagePopup.
 */
package net.welrora.ui.popups;

import net.welrora.ui.assets.Assets;

public class SuccessPopup extends MessagePopup {

	public static class SuccessPopupStyle extends MessagePopupStyle{}
	
	public SuccessPopup() {
		this(Assets.getSkin().get(SuccessPopupStyle.class));
	}
	
	public SuccessPopup(String styleName) {
		this(Assets.getSkin().get(styleName, SuccessPopupStyle.class));
	}
	
	public SuccessPopup(SuccessPopupStyle style) {
		super(style);
	}
}
