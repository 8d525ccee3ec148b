package net.welrora.ui.widgets.actions;

/**
 * Moves the target up and down along a sine wave and back to where it started.
 */
public class WaveAction extends BaseAction {
    public float amplitude = 50;
    public float waves = 1;

    private float offset;

    @Override
    protected void begin() {
        offset = 0;
    }

    @Override
    protected void apply(float percent) {
        // At 0.25 of one wave, the target is amplitude up. Whole waves end at sin 0, back at the
        // start.
        float next = amplitude * (float) Math.sin(2 * Math.PI * waves * percent);
        target.moveBy(0, next - offset);
        offset = next;
    }
}
