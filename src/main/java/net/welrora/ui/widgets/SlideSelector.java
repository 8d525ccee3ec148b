/*
 * A track with a draggable selector image that maps the touch position to a value between 0 and 1
 * along one axis. The listener sends each touch down, drag and release through updateTouch, which
 * clamps the point and converts it to a fraction. setValue then moves the selector to match. In
 * vertical mode 0 puts the selector at the bottom and 1 at the top; in horizontal mode 0 is the
 * left edge.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.welrora.ui.assets.Assets;

public class SlideSelector extends Widget {
    private boolean vertical = true;
    private float value = 0;
    private com.badlogic.gdx.scenes.scene2d.ui.Image background;
    private com.badlogic.gdx.scenes.scene2d.ui.Image selector;

    public SlideSelector(SlideSelectorStyle style) {
        super(style);
        background = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.background);
        addActor(background);
        selector = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.selector);
        addActor(selector);
        vertical = style.vertical;

        // Style bounds take priority over the image sizes when they are given.
        if (style.bounds != null && style.bounds.size != null) {
            setSize(style.bounds.size.width, style.bounds.size.height);
        } else {
            setSize(background.getWidth(),background.getHeight());

            // Grows the widget so a selector wider (vertical) or taller (horizontal) than the track
            // is not clipped.
            if(vertical && selector.getWidth() > getWidth()){
                setWidth(selector.getWidth());
            }
            if(!vertical && selector.getHeight() > getHeight()){
                setHeight(selector.getHeight());
            }
        }
        // Positions are cast to int so the images land on whole units. The background is centred
        // and the selector starts at value 0.
        background.setPosition((int)((getWidth() - background.getWidth()) / 2), (int)((getHeight() - background.getHeight()) / 2));
        if (vertical) {
            selector.setPosition((int)((getWidth() - selector.getWidth()) / 2), 0);
        } else {
            selector.setPosition(0, (int)((getHeight() - selector.getHeight()) / 2));
        }
        addInputListener();
    }

    public SlideSelector(String skinName) {
        this(Assets.getSkin().get(skinName, SlideSelectorStyle.class));
    }

    /*
     * Input
     */
    private void addInputListener() {
        this.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so this listener also receives the following
                // drags and the release.
                updateTouch(x,y);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                updateTouch(x,y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                updateTouch(x,y);

            }
        });
    }

    /**
     * The point is clamped so the selector's centre stays half its size away from each end, then
     * rescaled over the free travel. Example: with height 200 and a 40-tall selector, a touch at y
     * 120 gives (120 - 20) / 160 = 0.625, and a touch at y 5 is clamped to 20 and gives 0.
     */
    private void updateTouch(float x, float y) {
        if (vertical) {
            if (y < selector.getHeight() / 2) {
                y = selector.getHeight() / 2;
            }
            if (y > getHeight() - selector.getHeight() / 2) {
                y = getHeight() - selector.getHeight() / 2;
            }
            setValue((y - selector.getHeight() / 2) / (getHeight() - selector.getHeight()));
        } else {
            if(x < selector.getWidth() / 2){
                x = selector.getWidth() /2;
            }
            if(x > getWidth() - selector.getWidth() / 2){
                x = getWidth() - selector.getWidth() / 2;
            }
            setValue((x - selector.getWidth() / 2) / (getWidth() - selector.getWidth()));
        }
    }

    /**
     * The value is not clamped here; only updateTouch keeps it within 0 to 1. In the example
     * above, 0.625 puts the selector at y 100, with its centre under the finger at 120.
     */
    public void setValue(float value) {
        this.value = value;
        if (vertical) {
            selector.setY((getHeight() - selector.getHeight()) * value);
        } else {
            selector.setX((getWidth() - selector.getWidth()) * value);
        }
        System.out.println(value);
    }

    public float getValue(){
        return value;
    }

    static public class SlideSelectorStyle extends WidgetStyle {
        public Drawable background;
        public Drawable selector;
        public boolean vertical = true;
    }
}
