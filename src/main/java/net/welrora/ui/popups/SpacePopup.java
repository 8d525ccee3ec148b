/*
 * A confirmation popup whose OK action can open the device's free-space application.
 */
package net.welrora.ui.popups;

import net.welrora.common.ExecutionContext;
import net.welrora.ui.assets.Assets;

public class SpacePopup extends ConfirmationPopup {

	public static class SpacePopupStyle extends ConfirmationPopupStyle{}
	
	public SpacePopup() {
		this(Assets.getSkin().get(SpacePopupStyle.class));
	}
	
	public SpacePopup(String styleName) {
		this(Assets.getSkin().get(styleName, SpacePopupStyle.class));
	}
	
	public SpacePopup(SpacePopupStyle style) {
		super(style);
	}
	
	/**
	 * Pass this to start so that OK opens the free-space application. Cancel keeps the default,
	 * which does nothing.
	 */
	public static class SpacePopupCallback extends PopupCallback {
		
		@Override
		public void onOk() {
			ExecutionContext.getContentResolver().openFreeSpaceApplication();
		}
	}
}
