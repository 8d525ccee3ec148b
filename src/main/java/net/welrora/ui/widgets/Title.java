package net.welrora.ui.widgets;

/**
 * Label used as the title of a section, a screen or an icon.
 */
public class Title extends Label {

    public static class TitleStyle extends Label.LabelStyle {
    }

    /**
     * Behaves like a Label; its own style class lets the skin give titles their own look.
     */
    public Title(TitleStyle style) {
        super(style);
    }
}
