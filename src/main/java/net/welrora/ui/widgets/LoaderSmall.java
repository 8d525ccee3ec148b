/*
 * Holds one image that turns about its own centre while the widget is visible; it takes no
 * touches, so taps pass through to what lies below.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.welrora.ui.assets.Assets;

/**
 * Small turning image shown while something loads; it starts hidden until its owner shows it.
 */
public class LoaderSmall extends Widget {

    public static class LoaderSmallStyle extends WidgetStyle {
        public Drawable image;
        /**
         * Degrees per second; negative turns clockwise.
         */
        public float speed = -360;
    }

    private com.badlogic.gdx.scenes.scene2d.ui.Image image;
    private LoaderSmallStyle style;

    public LoaderSmall() {
        this(Assets.getSkin().get(LoaderSmallStyle.class));
    }

    public LoaderSmall(LoaderSmallStyle style) {
        super(style);
        this.style = style;

        image = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.image);
        addActor(image);
        setSize(image.getWidth(), image.getHeight());
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    @Override
    public void layout() {
        super.layout();
        image.setBounds(0, 0, getWidth(), getHeight());
        // A centred origin makes the image turn in place rather than around its lower-left corner.
        image.setOrigin(getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Turns by speed × delta each frame, so -360 × 0.016 s gives -5.76 degrees; while hidden
        // it does not turn.
        if (isVisible()) image.rotateBy(style.speed * delta);
    }
}
