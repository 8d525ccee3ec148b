/*
 * Confirmation popup with skin lookups by default or by name, and an empty style subclass so the
 * skin can hold a separate style for it.
 */
package net.welrora.ui.popups;

import net.welrora.ui.assets.Assets;

public class WiFiPopup extends ConfirmationPopup {

  public WiFiPopup() {
    this(Assets.getSkin().get(WiFiPopupStyle.class));
  }

  public WiFiPopup(String styleName) {
    this(Assets.getSkin().get(styleName, WiFiPopupStyle.class));
  }

  public WiFiPopup(WiFiPopupStyle style) {
    super(style);
  }

  public static class WiFiPopupStyle extends ConfirmationPopupStyle {
  }
}
