/*
 * Shows attention messages; its style comes from the skin by type, or by a given name.
 */
package net.welrora.ui.popups;

import net.welrora.ui.assets.Assets;

/**
 * Adds no behaviour to MessagePopup; only the style type differs.
 */
public class AttentionPopup extends MessagePopup {

	public static class AttentionPopupStyle extends MessagePopupStyle{}
	
	public AttentionPopup() {
		this(Assets.getSkin().get(AttentionPopupStyle.class));
	}
	
	public AttentionPopup(String styleName) {
		this(Assets.getSkin().get(styleName, AttentionPopupStyle.class));
	}
	
	public AttentionPopup(AttentionPopupStyle style) {
		super(style);
	}
}
