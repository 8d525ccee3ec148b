/*
 * Shows scene2d text, optionally over a flat background colour, and fits itself to the text on
 * each side its style's bounds leave open. The inner scene2d label always covers this widget
 * because sizeChanged stretches it to the new size, so setText, which re-runs layout, refits both.
 * layout first gives unsized sides the preferred size, then lets Widget.layout apply the bounds
 * and invalidate the children. The background is drawn before the text, from one white texture
 * shared by all labels.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import net.welrora.common.lang.LocalizedString;
import net.welrora.ui.assets.Assets;

/**
 * Text widget around a scene2d Label that fills it. Without a size in its bounds it takes the
 * text's preferred size.
 */
public class Label extends Widget {

    public static class LabelStyle extends WidgetStyle {
        public BitmapFont font;
        public Color fontColor;
        public Color backgroundColor;
        public LocalizedString text;
        public int alignment = Align.left;

        /**
         * Builds a new scene2d style from the font and colour on each call; the Label applies the
         * background, text and alignment itself.
         */
        public com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle getLabelStyle() {
            return new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, fontColor);
        }
    }

    /**
     * One 1×1 white pixel, created on the first draw that needs a background and then shared by
     * every Label; it is stretched and tinted to paint backgrounds.
     */
    private static Texture white;

    public com.badlogic.gdx.scenes.scene2d.ui.Label label;
    private LabelStyle style;

    public Label(LocalizedString text, LabelStyle style) {
        super(style);
        this.style = style;

        label = new com.badlogic.gdx.scenes.scene2d.ui.Label(text != null ? text.getText() : "", style.getLabelStyle());
        label.setAlignment(style.alignment);
        // Text takes no touches, so a tap on a button's word reaches the button under it
        label.setTouchable(Touchable.disabled);
        addActor(label);
        setSize(label.getPrefWidth(), label.getPrefHeight());
    }

    public Label(LabelStyle style) {
        this(style.text, style);
    }

    public Label(String text) {
        this(new LocalizedString(text, false), Assets.getSkin().get(LabelStyle.class));
    }

    /**
     * layout runs at once, so a side without a size in the bounds follows the new text's preferred
     * size.
     */
    public void setText(CharSequence text) {
        label.setText(text);
        layout();
    }

    public void setText(LocalizedString text) {
        setText(text != null ? text.getText() : "");
    }

    public CharSequence getText() {
        return label.getText().toString();
    }

    public BitmapFont getFont() {
        return style.font;
    }

    public void setAlignment(int alignment) {
        label.setAlignment(alignment);
    }

    /**
     * Tints the text.
     */
    @Override
    public void setColor(Color color) {
        label.setColor(color);
    }

    @Override
    public void layout() {
        // Sides the bounds don't size take the text's preferred size
        float w = getWidth(), h = getHeight();
        // For example, bounds with padding.left but no padding.right don't size the width, so it
        // becomes the text's preferred width; with both insets set, updatePadding stretches it
        // instead.
        if (!sized(true)) w = label.getPrefWidth();
        if (!sized(false)) h = label.getPrefHeight();
        setSize(w, h);

        super.layout();
    }

    /**
     * Switches this widget's own layout only: the text inside must still lay out to be drawn.
     */
    @Override
    public void setLayoutEnabled(boolean enabled) {
        super.setLayoutEnabled(enabled);
        label.setLayoutEnabled(true);
    }

    /**
     * True when the bounds set that side by an absolute or percent size, or by absolute or percent
     * insets on both of its edges; a single inset only places the widget.
     */
    private boolean sized(boolean width) {
        if (style.bounds == null) return false;
        if (width) {
            return (style.bounds.size != null && style.bounds.size.width != null)
                    || (style.bounds.percentSize != null && style.bounds.percentSize.width != null)
                    || (style.bounds.padding != null && style.bounds.padding.left != null && style.bounds.padding.right != null)
                    || (style.bounds.percentPadding != null && style.bounds.percentPadding.left != null && style.bounds.percentPadding.right != null);
        }
        return (style.bounds.size != null && style.bounds.size.height != null)
                || (style.bounds.percentSize != null && style.bounds.percentSize.height != null)
                || (style.bounds.padding != null && style.bounds.padding.top != null && style.bounds.padding.bottom != null)
                || (style.bounds.percentPadding != null && style.bounds.percentPadding.top != null && style.bounds.percentPadding.bottom != null);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // label is still null while the superclass constructor runs, before this class's
        // constructor creates it.
        if (label != null) label.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (style.backgroundColor != null && isVisible()) {
            if (white == null) {
                Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixmap.setColor(Color.WHITE);
                pixmap.fill();
                white = new Texture(pixmap);
                pixmap.dispose();
            }
            Color c = style.backgroundColor;
            // Background alpha is scaled by the widget's and the parent's alpha, so 0.5 × 1 × 0.8
            // gives 0.4 and the background fades with the text.
            batch.setColor(c.r, c.g, c.b, c.a * getColor().a * parentAlpha);
            batch.draw(white, getX(), getY(), getWidth(), getHeight());
            // Resets the batch tint so the text and later actors are not tinted.
            batch.setColor(Color.WHITE);
        }
        super.draw(batch, parentAlpha);
    }
}
