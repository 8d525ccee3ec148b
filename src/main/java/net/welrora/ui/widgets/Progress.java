/*
 * Sizes itself from the background image, or from the bar when there is no background. On each
 * layout it stretches the background over the widget and the bar over a part sized by the value.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Bar over a background that fills from the left as the value goes from 0 to 1.
 */
public class Progress extends Widget {

    public static class ProgressStyle extends WidgetStyle {
        public Drawable background, bar;
    }

    private com.badlogic.gdx.scenes.scene2d.ui.Image background;
    private com.badlogic.gdx.scenes.scene2d.ui.Image bar;
    private float value = 0;

    public Progress(ProgressStyle style) {
        super(style);

        if (style.background != null) {
            background = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.background);
            addActor(background);
            setSize(background.getWidth(), background.getHeight());
        }
        if (style.bar != null) {
            bar = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.bar);
            addActor(bar);
            if (background == null) setSize(bar.getWidth(), bar.getHeight());
        }
    }

    public void setValue(float value) {
        // Clamped to 0..1, so 1.4 becomes 1 and -0.2 becomes 0.
        this.value = Math.max(0, Math.min(1, value));
        layout();
    }

    public float getValue() {
        return value;
    }

    @Override
    public void layout() {
        super.layout();
        if (background != null) background.setBounds(0, 0, getWidth(), getHeight());
        if (bar != null) {
            // A widget 200 wide at 0.25 gives a bar 50 wide from the left edge; at 0 the bar is
            // hidden instead.
            bar.setBounds(0, 0, getWidth() * value, getHeight());
            bar.setVisible(value > 0);
        }
    }
}
