package net.welrora.ui.widgets;

/**
 * Volume stepper: the owner changes the volume in onVolumeUp/onVolumeDown and returns the new
 * value (0 to 1), which the bar shows.
 */
public abstract class VolumeControl extends Slider {

    public static class VolumeControlStyle extends SliderStyle {
    }

    public VolumeControl(VolumeControlStyle style) {
        super(style);
    }

    protected abstract float onVolumeUp();

    protected abstract float onVolumeDown();

    @Override
    protected void onValueUp() {
        // The bar shows whatever the owner returns, so the owner decides the final value.
        setValue(onVolumeUp());
    }

    @Override
    protected void onValueDown() {
        setValue(onVolumeDown());
    }
}
