package net.welrora.ui.widgets.layout;

/**
 * Space kept around a widget on each side; a null side is not in use.
 */
public class WidgetMargin {

    /**
     * Sides are boxed so an unset side is told apart from a margin of 0.
     */
    public Integer top = null;
    public Integer bottom = null;
    public Integer left = null;
    public Integer right = null;
}
