/*
 * A message popup that shows with no show sound; the text is still spoken when text-to-speech is
 * on.
 */
package net.welrora.ui.popups;

import net.welrora.ui.assets.Assets;

public class RadioAlertPopup extends MessagePopup {

	public static class RadioAlertPopupStyle extends MessagePopupStyle{}
	
	public RadioAlertPopup() {
		this(Assets.getSkin().get(RadioAlertPopupStyle.class));
	}
	
	public RadioAlertPopup(String styleName) {
		this(Assets.getSkin().get(styleName, RadioAlertPopupStyle.class));
	}
	
	public RadioAlertPopup(RadioAlertPopupStyle style) {
		super(style);
	}
	
	/**
	 * An empty override that suppresses the show sound only.
	 */
	@Override
	protected void playShowSound() {}
}
