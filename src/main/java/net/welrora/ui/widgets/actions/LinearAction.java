package net.welrora.ui.widgets.actions;

/**
 * Moves the target in a straight line by x, y.
 */
public class LinearAction extends BaseAction {
    public float x = 0, y = 0;

    private float done;

    @Override
    protected void begin() {
        done = 0;
    }

    @Override
    protected void apply(float percent) {
        // Only the step since the last update moves the target. For example, with x 100, going
        // from 0.3 to 0.5 moves it 20.
        target.moveBy(x * (percent - done), y * (percent - done));
        done = percent;
    }
}
