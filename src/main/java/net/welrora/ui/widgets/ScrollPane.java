package net.welrora.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Vertical scroll pane filling the widget; the content takes the pane's width.
 */
public class ScrollPane extends Widget {

    public static class ScrollPaneStyle extends WidgetStyle {
        public Drawable background, corner, hScroll, hScrollKnob, vScroll, vScrollKnob;
    }

    private com.badlogic.gdx.scenes.scene2d.ui.ScrollPane pane;

    public ScrollPane(ScrollPaneStyle style, Actor content) {
        super(style);

        com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle paneStyle = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle(
                style.background, style.hScroll, style.hScrollKnob, style.vScroll, style.vScrollKnob);
        paneStyle.corner = style.corner;

        pane = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane(content, paneStyle);
        // Horizontal scrolling is off and vertical is on, so the content keeps the pane's width.
        pane.setScrollingDisabled(true, false);
        addActor(pane);
    }

    @Override
    public void layout() {
        super.layout();
        // The pane fills this widget.
        pane.setBounds(0, 0, getWidth(), getHeight());
    }

    /**
     * Scrolls to y pixels from the top of the content, kept within the content.
     */
    public void setScrollY(float y) {
        // Validates first so the content size and maximum scroll are current. Otherwise a value
        // set before layout would be clamped to the old range.
        pane.validate();
        pane.setScrollY(y);
    }

    public float getScrollY() {
        return pane.getScrollY();
    }
}
