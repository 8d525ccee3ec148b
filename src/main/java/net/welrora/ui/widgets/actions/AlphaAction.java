package net.welrora.ui.widgets.actions;

/**
 * Fades the target's alpha from one value to another.
 */
public class AlphaAction extends BaseAction {
    public float from = 1;
    public float to = 0;

    @Override
    protected void apply(float percent) {
        // The fade is linear. For example, from 1 to 0 at percent 0.25 gives alpha 0.75.
        target.getColor().a = from + (to - from) * percent;
    }
}
