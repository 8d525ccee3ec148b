package net.welrora.ui.widgets.layout;

public class WidgetBounds {


    public WidgetPosition position;
    public WidgetPadding padding;

    //Try to support both options (%% and absolute size)
    public WidgetSize size;
    /**
     * Percent variants sit beside the absolute ones; which one wins is decided by whoever reads
     * these bounds.
     */
    public WidgetSize percentSize;

    public WidgetPadding percentPadding;
    public WidgetPosition percentPosition;
    public WidgetRotation rotation;
}
