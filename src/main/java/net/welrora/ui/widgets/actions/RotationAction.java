/*
 * Turns by differences: each apply rotates only by the angle not yet applied, so it adds to other
 * rotations running on the target.
 */
package net.welrora.ui.widgets.actions;

/**
 * Turns the target about its centre by degrees.
 */
public class RotationAction extends BaseAction {
    public float degrees = 360;

    private float done;

    @Override
    protected void begin() {
        done = 0;
        target.setOrigin(target.getWidth() / 2f, target.getHeight() / 2f);
    }

    @Override
    protected void apply(float percent) {
        target.rotateBy(degrees * percent - done);
        done = degrees * percent;
    }
}
