/*
 * A two-state switch with a knob image that slides over a background, starting in the true state
 * with the knob at the left. A click anywhere on the widget flips the value. setValue animates the
 * knob, plays the switch sound from AudioManager and then calls the onValue hook that subclasses
 * override.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.welrora.ui.AudioManager;
import net.welrora.ui.assets.Assets;

public class Switch extends Widget {
    private boolean value = true;
    public com.badlogic.gdx.scenes.scene2d.ui.Image knob;

    private SwitchStyle style;

    public Switch(SwitchStyle style) {
        super(style);
        this.style = style;
        if (style.background != null) {
            com.badlogic.gdx.scenes.scene2d.ui.Image background = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.background);
            // Index 0 puts the background beneath the knob and labels. When style bounds give a
            // size, only the background image is resized; otherwise the widget adopts the
            // background's size.
            addActorAt(0, background);

            if (style.bounds != null && style.bounds.size != null) {
                background.setSize(style.bounds.size.width, style.bounds.size.height);
            } else {
                setSize(background.getWidth(), background.getHeight());
            }
        }

        if (style.knob != null) {
            knob = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.knob);
            addActor(knob);

            // The knob is centred vertically using the height known at this point, the same Y that
            // setValue targets.
            knob.setPosition(0, (getHeight() - knob.getHeight()) / 2);
        }

        addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                onClick();
            }
        });

        if (style.rightLabel != null)
            addActor(new Label(style.rightLabel));

        if (style.leftLabel != null)
            addActor(new Label(style.leftLabel));
    }

    public Switch() {
        this(Assets.getSkin().get(SwitchStyle.class));
    }

    public void onClick() {
        setValue(!getValue());
    }

    public void setValue(boolean value) {
        setValue(value, 0.150f);
    }

    /**
     * When the value is unchanged nothing happens, not even the sound or onValue. clearActions
     * drops any slide still running, so rapid clicks do not stack moves. true goes to x 0 and
     * false to the right edge, and a knob must exist when the value changes.
     */
    public void setValue(boolean value, float animTime) {
        if (value != this.value) {
            this.value = value;
            knob.clearActions();
            AudioManager.getInstance().playSwitchChange();

            if (value)
                knob.addAction(Actions.moveTo(0, (getHeight() - knob.getHeight()) / 2, animTime));
            else
                knob.addAction(Actions.moveTo(getWidth() - knob.getWidth(), (getHeight() - knob.getHeight()) / 2, animTime));

            onValue(value);
        }
    }

    protected void onValue(boolean value) {

    }

    public boolean getValue() {
        return value;
    }

    static public class SwitchStyle extends WidgetStyle {
        public Drawable background, knob;
        public Label.LabelStyle leftLabel, rightLabel;
    }
}
