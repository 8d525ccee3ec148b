package net.welrora.ui.widgets.layout;

/**
 * Widget definition for rotation of elements
 */
public class WidgetRotation {
    /**
     * Angle of rotation in degrees (not rads)
     */
    public float angle;
}
