package net.welrora.ui.widgets.actions;

/**
 * Moves the target around a circle of the given radius, starting and ending where it was.
 */
public class OrbitalAction extends BaseAction {
    public float radius = 50;
    public float turns = 1;

    private float offsetX, offsetY;

    @Override
    protected void begin() {
        offsetX = 0;
        offsetY = 0;
    }

    @Override
    protected void apply(float percent) {
        double angle = 2 * Math.PI * turns * percent;
        // Subtracting radius puts angle 0 at the start point, with the centre radius to the left.
        // Whole turns end at 0, 0.
        float x = radius * (float) Math.cos(angle) - radius;
        float y = radius * (float) Math.sin(angle);
        target.moveBy(x - offsetX, y - offsetY);
        offsetX = x;
        offsetY = y;
    }
}
