/*
 * A popup for plain messages, started with only a message and no callback.
 */
package net.welrora.ui.popups;

import net.welrora.ui.assets.Assets;

public class MessagePopup extends BasePopup {

	public static class MessagePopupStyle extends BasePopupStyle{}
	
	public MessagePopup() {
		this(Assets.getSkin().get(MessagePopupStyle.class));
	}
	
	public MessagePopup(String styleName) {
		this(Assets.getSkin().get(styleName, MessagePopupStyle.class));
	}
	
	public MessagePopup(MessagePopupStyle style) {
		super(style);
	}
	
	/**
	 * With no callback, OK and Cancel simply close the popup.
	 */
	public void start(String message) {
		start(message, null);
	}
}
