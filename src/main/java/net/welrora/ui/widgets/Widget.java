package net.welrora.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

import net.welrora.ui.IVanishable;
import net.welrora.ui.widgets.actions.WidgetActions;
import net.welrora.ui.widgets.layout.WidgetBounds;
import net.welrora.ui.widgets.layout.WidgetPadding;
import net.welrora.ui.widgets.layout.WidgetPosition;
import net.welrora.ui.widgets.layout.WidgetSize;

/**
 * Base of every widget: a scene2d group placed inside its parent by the WidgetBounds of its style
 * each time it lays out. Percent values go from 0 to 100 of the parent's width or height.
 */
public class Widget extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup implements IVanishable {

    public static class WidgetStyle {
        /**
         * Each style gets its own empty bounds, so layout always has a bounds object to read.
         */
        public WidgetBounds bounds = new WidgetBounds();
        public String tag;
        public String tooltip;
        public Color color;
        /**
         * Actions run on the widget by a tap, through actionsManager.
         */
        public WidgetActions.Action onclick;
    }

    private static ShapeRenderer shapeRenderer;

    private WidgetStyle widgetStyle;
    /**
     * Starts as the style's bounds object; updateBounds replaces this field without changing the
     * style.
     */
    private WidgetBounds bounds;
    private String tooltip;
    private boolean drawOutsideBounds = true;
    private boolean drawBounds = false;
    private boolean ignoreLayoutBounds = false;

    protected WidgetActions actionsManager;

    public Widget() {
        this(new WidgetStyle());
    }

    public Widget(WidgetStyle style) {
        // A null style becomes a default one, so widgetStyle is never null.
        widgetStyle = style != null ? style : new WidgetStyle();
        bounds = widgetStyle.bounds;
        // Like a scene2d Table, only the children take touches, so layers such as the stage's
        // popups widget let taps through to what lies below.
        setTouchable(Touchable.childrenOnly);
        tooltip = widgetStyle.tooltip;

        // The click manager exists only when the style has onclick; act, draw and stopActions skip
        // it otherwise.
        if (widgetStyle.onclick != null) {
            actionsManager = new WidgetActions(this);
            actionsManager.click = widgetStyle.onclick;
        }
    }

    public String getTag() {
        return widgetStyle.tag;
    }

    public WidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * With false the children are clipped to this widget's rectangle.
     */
    public void setDrawOutsideBounds(boolean drawOutsideBounds) {
        this.drawOutsideBounds = drawOutsideBounds;
    }

    /**
     * Outlines the widget, e.g. while text to speech reads it.
     */
    public void setDrawBounds(boolean drawBounds) {
        this.drawBounds = drawBounds;
    }

    /**
     * With true, layout() leaves size and position to whoever places this widget.
     */
    public void setIgnoreLayoutBounds(boolean ignoreLayoutBounds) {
        this.ignoreLayoutBounds = ignoreLayoutBounds;
    }

    /**
     * Replaces the bounds of this widget and applies them at once.
     */
    public void updateBounds(WidgetBounds bounds) {
        this.bounds = bounds;
        layout();
    }

    @Override
    public void layout() {
        Group parent = getParent();
        // Without a parent there is nothing to measure against, so size and position stay as they
        // are.
        if (!ignoreLayoutBounds && bounds != null && parent != null) {
            float pw = parent.getWidth(), ph = parent.getHeight();

            // The order matters. Size comes first, then insets may override the width or height,
            // then position centres using the final size.
            updateSize(bounds.size, bounds.percentSize, pw, ph);

            // Absolute insets go before percent ones, so percent wins on any side both set.
            if (bounds.padding != null) {
                updatePadding(bounds.padding);
            }
            if (bounds.percentPadding != null) {
                WidgetPadding p = bounds.percentPadding, abs = new WidgetPadding();
                // Percent insets become pixels: 10 on a 480-high parent gives 48.
                abs.top = percent(p.top, ph);
                abs.bottom = percent(p.bottom, ph);
                abs.left = percent(p.left, pw);
                abs.right = percent(p.right, pw);
                updatePadding(abs);
            }

            // Absolute position goes first and percent second, so percent wins on any axis both
            // set.
            updatePosition(bounds.position, 1, 1, pw, ph);
            // Percent position scales by the parent's size over 100: x 25 in an 800-wide parent
            // gives 200.
            updatePosition(bounds.percentPosition, pw / 100f, ph / 100f, pw, ph);

            if (bounds.rotation != null) {
                // Rotates around the centre of the final size.
                setOrigin(getWidth() / 2f, getHeight() / 2f);
                setRotation(bounds.rotation.angle);
            }
        }

        // Children lay out again against the new size
        for (Actor child : getChildren()) {
            if (child instanceof Layout) {
                ((Layout) child).invalidate();
            }
        }
    }

    private static Integer percent(Integer value, float total) {
        // Truncates toward zero: 5 percent of 250 is 12.5, giving 12.
        return value == null ? null : (int) (value * total / 100f);
    }

    private void updateSize(WidgetSize size, WidgetSize percentSize, float pw, float ph) {
        float w = getWidth(), h = getHeight();
        // On each side an absolute size wins over a percent one; a side with neither keeps its
        // current size.
        if (size != null && size.width != null) w = size.width;
        else if (percentSize != null && percentSize.width != null) w = pw * percentSize.width / 100f;
        if (size != null && size.height != null) h = size.height;
        else if (percentSize != null && percentSize.height != null) h = ph * percentSize.height / 100f;
        setSize(w, h);
    }

    /**
     * Places the widget by insets from the parent's edges; top and bottom count from the parent's
     * top and bottom. Both sides of an axis set stretch the widget between them.
     */
    protected void updatePadding(WidgetPadding padding) {
        Group parent = getParent();
        if (parent == null) return;
        float pw = parent.getWidth(), ph = parent.getHeight();

        // Both insets stretch the widget: left 20 and right 30 in a 400-wide parent give x 20 and
        // width 350.
        if (padding.left != null && padding.right != null) {
            setX(padding.left);
            setWidth(pw - padding.left - padding.right);
        } else if (padding.left != null) {
            setX(padding.left);
        } else if (padding.right != null) {
            // A right-only inset uses the current width, so the size must be settled before this.
            setX(pw - padding.right - getWidth());
        }

        if (padding.top != null && padding.bottom != null) {
            setY(padding.bottom);
            setHeight(ph - padding.top - padding.bottom);
        } else if (padding.bottom != null) {
            setY(padding.bottom);
        } else if (padding.top != null) {
            // y counts from the parent's bottom, so a top inset becomes a y measured down from the
            // parent's height.
            setY(ph - padding.top - getHeight());
        }
    }

    /**
     * x and y place the lower-left corner; a centre value centres the widget on that axis, moved by
     * the value.
     */
    private void updatePosition(WidgetPosition position, float sx, float sy, float pw, float ph) {
        if (position == null) return;
        if (position.x != null) setX(position.x * sx);
        if (position.y != null) setY(position.y * sy);
        // Centring comes after x and y, so it overrides them when both are set.
        if (position.horizontal_center != null) setX((pw - getWidth()) / 2f + position.horizontal_center * sx);
        if (position.vertical_center != null) setY((ph - getHeight()) / 2f + position.vertical_center * sy);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (actionsManager != null) actionsManager.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (actionsManager != null) actionsManager.draw(batch);

        if (drawBounds) {
            // The batch must end while the shape renderer draws, then begin again for the rest of
            // the frame.
            batch.end();
            if (shapeRenderer == null) shapeRenderer = new ShapeRenderer();
            // Shares the batch's matrices so the outline lands where the widget is drawn.
            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setColor(Color.YELLOW);
            for (int i = 0; i < 4; i++) {
                // Four rectangles, each one pixel further out, make a line four pixels thick that
                // follows the widget's scale and rotation.
                shapeRenderer.rect(getX() - i, getY() - i, getOriginX() + i, getOriginY() + i, getWidth() + 2 * i, getHeight() + 2 * i,
                        getScaleX(), getScaleY(), getRotation());
            }
            shapeRenderer.end();
            batch.begin();
        }
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        if (drawOutsideBounds) {
            super.drawChildren(batch, parentAlpha);
            return;
        }

        // Without transform the children are drawn in the parent's coordinates
        float x = isTransform() ? 0 : getX(), y = isTransform() ? 0 : getY();
        // Flushes before clipping so earlier draws aren't clipped, and flushes again so the
        // children are drawn before the clip ends.
        batch.flush();
        // clipBegin returns false for an empty area, and then the children are not drawn.
        if (clipBegin(x, y, getWidth(), getHeight())) {
            super.drawChildren(batch, parentAlpha);
            batch.flush();
            clipEnd();
        }
    }

    public void stopActions() {
        clearActions();
        // Also stops the click manager's actions, which clearActions doesn't reach.
        if (actionsManager != null) actionsManager.stop();
    }

    /**
     * Shows the widget growing horizontally from its centre.
     */
    public void flipShowH(float duration, float delay) {
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        // Starts flat at an x scale of 0. The y scale is read now and kept.
        setScaleX(0);
        addAction(Actions.sequence(Actions.delay(delay), Actions.visible(true), Actions.scaleTo(1, getScaleY(), duration)));
    }

    /**
     * Shrinks the widget horizontally to its centre, then hides it.
     */
    public void flipHideH(float duration, float delay) {
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        // The scale goes back to 1 after hiding, so the hidden widget keeps its normal scale.
        addAction(Actions.sequence(Actions.delay(delay), Actions.scaleTo(0, getScaleY(), duration), Actions.visible(false),
                Actions.scaleTo(1, getScaleY())));
    }

    /**
     * Shakes the widget sideways the given number of times.
     */
    public void shake(int times) {
        for (int i = 0; i < times; i++) {
            // Starts a shake every 0.2 s, each lasting 0.2 s. The moves of +10, -20 and +10 end
            // where the widget began.
            addAction(Actions.sequence(Actions.delay(i * 0.2f), Actions.moveBy(10, 0, 0.05f), Actions.moveBy(-20, 0, 0.1f),
                    Actions.moveBy(10, 0, 0.05f)));
        }
    }

    @Override
    public void vanish(float time) {
        addAction(Actions.fadeOut(time));
    }
}
