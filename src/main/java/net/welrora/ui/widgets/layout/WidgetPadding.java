package net.welrora.ui.widgets.layout;

/**
 * Insets from the parent's edges, in libGDX y-up coordinates: top and bottom are measured from the
 * parent's top and bottom edges, left and right from its left and right edges. A null side is not
 * in use.
 */
public class WidgetPadding {

    /**
     * Sides are boxed so an unset side is told apart from a padding of 0.
     */
    public Integer top = null;
    public Integer bottom = null;
    public Integer left = null;
    public Integer right = null;

    public WidgetPadding() {

    }

    /**
     * This sets all four sides, so none is left unused.
     */
    public WidgetPadding(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }
}
