package net.welrora.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Stretchable image (a nine-patch drawable from the skin) that fills the widget; it starts at the
 * drawable's minimum size.
 */
public class NinePatch extends Widget {

    public static class NinePatchStyle extends WidgetStyle {
        public Drawable image;
    }

    private com.badlogic.gdx.scenes.scene2d.ui.Image image;

    public NinePatch(NinePatchStyle style) {
        super(style);

        image = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.image);
        addActor(image);
        // Without a drawable the widget keeps its current size.
        if (style.image != null) setSize(style.image.getMinWidth(), style.image.getMinHeight());
        // The style colour tints only the image, not the widget.
        if (style.color != null) image.setColor(style.color);
    }

    @Override
    public void layout() {
        super.layout();
        image.setBounds(0, 0, getWidth(), getHeight());
    }
}
