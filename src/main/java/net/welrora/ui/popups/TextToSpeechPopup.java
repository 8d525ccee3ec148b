/*
 * Confirmation popup whose buttons reflect the current text-to-speech state: when it starts, OK is
 * enabled only while speech is off, and Cancel only while it is on.
 */
package net.welrora.ui.popups;

import net.welrora.common.ExecutionContext;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.widgets.Slider;

public class TextToSpeechPopup extends ConfirmationPopup {
  private Slider slider;

  public TextToSpeechPopup() {
    this(Assets.getSkin().get(TextToSpeechPopupStyle.class));
  }

  public TextToSpeechPopup(String styleName) {
    this(Assets.getSkin().get(styleName, TextToSpeechPopupStyle.class));
  }

  public TextToSpeechPopup(TextToSpeechPopupStyle style) {
    super(style);
  }

  protected void onStart() {
    super.onStart();

    if (okButton != null) {
      okButton.setEnabled(!ExecutionContext.getTextToSpeechHandler().isEnabled());
    }

    if (cancelButton != null) {
      cancelButton.setEnabled(ExecutionContext.getTextToSpeechHandler().isEnabled());
    }
  }



  /**
   * Skin style that adds a slider style to the confirmation popup's style.
   */
  public static class TextToSpeechPopupStyle extends ConfirmationPopupStyle {
    public Slider.SliderStyle slider;
  }
}
