package net.welrora.ui.widgets.layout;

public class WidgetSize {
    //Optional parameters, make null to not be in use
    public Float width=null;
    public Float height=null;

    public WidgetSize(){

    }

    /**
     * Primitive floats here are boxed, so this constructor never leaves a dimension null.
     */
    public WidgetSize(float width, float height) {
        this.width=width;
        this.height=height;
    }




}
