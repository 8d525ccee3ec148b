/*
 * Message popup that only adds skin lookups: no argument uses the skin's default style, and a name
 * selects a named style; its style adds no fields.
 */
package net.welrora.ui.popups;

import net.welrora.ui.assets.Assets;

public class WiFiAlertPopup extends MessagePopup {
  public WiFiAlertPopup() {
    this(Assets.getSkin().get(WiFiAlertPopupStyle.class));
  }

  public WiFiAlertPopup(String styleName) {
    this(Assets.getSkin().get(styleName, WiFiAlertPopupStyle.class));
  }

  public WiFiAlertPopup(WiFiAlertPopupStyle style) {
    super(style);
  }

  public static class WiFiAlertPopupStyle extends MessagePopupStyle {
  }
}
