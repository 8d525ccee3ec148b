/*
 * Combines an optional Slider and an optional Button inside a WidgetGroup row for a settings
 * screen. Slider arrow presses go to the overridable onSliderValueUp and onSliderValueDown hooks
 * together with the slider. Button clicks pass the button's tag to onButtonClick and return its
 * result.
 */
package net.welrora.ui.widgets;

import net.welrora.ui.widgets.layout.WidgetBounds;
import net.welrora.ui.widgets.layout.WidgetPadding;

public class SettingOption extends WidgetGroup {

    private Slider slider;

    private Button button;

    public SettingOption(SettingOptionStyle style) {
        super(style);

        if (style.slider != null) {
            slider = new Slider(style.slider) {
                @Override
                protected void onValueUp() {
                    SettingOption.this.onSliderValueUp(this);
                }

                @Override
                protected void onValueDown() {
                    SettingOption.this.onSliderValueDown(this);
                }
            };
            addActor(slider);
        }

        if (style.button != null) {
            button = new Button(style.button) {
                @Override
                protected boolean onClick() {
                    return SettingOption.this.onButtonClick(getTag());
                }
            };
            this.addActor(button);
        }
    }

    protected void onSliderValueDown(Slider slider) {
    }

    protected void onSliderValueUp(Slider slider) {
    }

    /**
     * Returns an empty string instead of null when there is no button or it has no tag, so callers
     * can compare the result directly.
     */
    public String getBtnTag() {
        if (button != null && button.getTag() != null) {
            return button.getTag();
        }
        return "";
    }

    public Button getButton() {
        return button;
    }

    public Slider getSlider() {
        return slider;
    }

    /**
     * Only updates the child label tagged "title"; if the style defined none, the call does
     * nothing.
     */
    public void setTitle(String text) {
        if (this.getLabelByTag("title") != null) {
            this.getLabelByTag("title").setText(text);
        }
    }

    public static class SettingOptionStyle extends WidgetGroup.WidgetGroupStyle {

        public Slider.SliderStyle slider;
        public Button.ButtonStyle button;
        public float optHeight = 0;

        /**
         * Starts each style with zero padding, so rows sit flush unless the skin sets other
         * bounds.
         */
        public SettingOptionStyle() {
            this.bounds = new WidgetBounds();
            this.bounds.padding = new WidgetPadding(0, 0, 0, 0);
        }
    }
}
