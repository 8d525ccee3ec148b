/*
 * A popup that adjusts screen brightness through a slider, with its OK and Cancel buttons hidden.
 */
package net.welrora.ui.popups;

import net.welrora.common.ExecutionContext;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.widgets.Slider;

public class BrightPopup extends BasePopup {

	public static class BrightPopupStyle extends BasePopupStyle {
		public Slider.SliderStyle slider;
	}

	private Slider slider;

	public BrightPopup() {
		this(Assets.getSkin().get(BrightPopupStyle.class));
	}

	public BrightPopup(String styleName) {
		this(Assets.getSkin().get(styleName, BrightPopupStyle.class));
	}

	public BrightPopup(BrightPopupStyle style) {
		super(style);

		// The base constructor may have created these buttons, so they are hidden here rather than
		// left out.
		if (okButton != null) {
			okButton.setVisible(false);
		}

		if (cancelButton != null) {
			cancelButton.setVisible(false);
		}

		if (style.slider != null) {
			slider = new Slider(style.slider) {

				@Override
				protected void onValueUp() {
					// Each step reads the stored brightness, moves it by 5 and clamps it to
					// 0..100. For example, 98 rises to 103 and is clamped to 100, and 3 falls to
					// -2 and becomes 0. Both the setting and the slider are then updated.
					int value = ExecutionContext.getBrightness();
					value += 5;
					value = (value > 100) ? 100 : value;

					ExecutionContext.setBrightness(value);
					setValue(value);
				}

				@Override
				protected void onValueDown() {
					int value = ExecutionContext.getBrightness();
					value -= 5;
					value = (value < 0) ? 0 : value;

					ExecutionContext.setBrightness(value);
					setValue(value);
				}

			};

			addActor(slider);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Brings the slider in line with the current brightness each time the popup starts.
		slider.setValue(ExecutionContext.getBrightness());
	}
}
