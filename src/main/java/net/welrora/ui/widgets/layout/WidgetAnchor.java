/*
 * Four public edge flags, top, bottom, left and right, each false until set.
 */
package net.welrora.ui.widgets.layout;

public class WidgetAnchor {


    public boolean top=false;
    public boolean bottom=false;
    public boolean left=false;
    public boolean right=false;
}
