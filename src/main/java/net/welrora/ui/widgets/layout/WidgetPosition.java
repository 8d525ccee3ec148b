package net.welrora.ui.widgets.layout;

public class WidgetPosition {

    //Optional parameters, make null to not be in use
    public Float x=null;
    public Float y=null;
    public Float vertical_center=null;
    public Float horizontal_center=null;

    public WidgetPosition(){

    }

    /**
     * Sets only x and y, so both centre fields stay null.
     */
    public WidgetPosition(Float x, Float y) {
        this.x=x;
        this.y=y;
    }

}
