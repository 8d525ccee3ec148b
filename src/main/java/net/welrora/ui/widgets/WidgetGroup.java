package net.welrora.ui.widgets;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import java.util.HashMap;

import net.welrora.common.ExecutionContext;
import net.welrora.ui.AudioManager;

/**
 * Widget made of the images, buttons and labels of its style, in that draw order. A tap on the
 * group, or on one of its buttons that nothing handles, counts as a click on the group.
 */
public class WidgetGroup extends Widget {

    public static class WidgetGroupStyle extends WidgetStyle {
        public Image.ImageStyle[] images;
        public Button.ButtonStyle[] buttons;
        public Label.LabelStyle[] labels;
    }

    /**
     * A touch that moves 10 or more units on either axis between down and up counts as a drag, not
     * a click.
     */
    private static int maxClickDrag = 10;

    private HashMap<String, Button> buttons = new HashMap<String, Button>();
    private HashMap<String, Label> labels = new HashMap<String, Label>();
    private HashMap<String, Image> images = new HashMap<String, Image>();
    private boolean enabled = true;

    public WidgetGroup(WidgetGroupStyle style) {
        super(style);

        if (style.images != null) {
            for (Image.ImageStyle s : style.images) {
                Image image = new Image(s);
                addActor(image);
                // Untagged images cannot be looked up by tag. With a repeated tag, the last one
                // added wins. Buttons and labels follow the same rule below.
                if (s.tag != null) images.put(s.tag, image);
            }
        }

        if (style.buttons != null) {
            for (Button.ButtonStyle s : style.buttons) {
                Button button = new Button(s) {
                    @Override
                    protected boolean onClick() {
                        if (!enabled) return true;
                        // The button's own handler runs first. The tap becomes a group click only
                        // when that handler and onButtonClick both return false. A disabled group
                        // swallows the tap.
                        if (!super.onClick() && !WidgetGroup.this.onButtonClick(getTag())) {
                            click();
                        }
                        return true;
                    }
                };
                addActor(button);
                if (s.tag != null) buttons.put(s.tag, button);
            }
        }

        if (style.labels != null) {
            for (Label.LabelStyle s : style.labels) {
                Label label = new Label(s);
                addActor(label);
                if (s.tag != null) labels.put(s.tag, label);
            }
        }

        addListener(new InputListener() {
            private Vector2 downCoords = new Vector2();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                downCoords.set(x, y);
                // Returning true claims the touch, so this listener also receives the touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Taps on the inner buttons arrive through their own onClick
                if (isInButton(event.getTarget())) return;

                // The comparison is strict, so a drift of exactly 10 already cancels the click.
                if (Math.abs(x - downCoords.x) < maxClickDrag && Math.abs(y - downCoords.y) < maxClickDrag) {
                    AudioManager.getInstance().playButtonClick();
                    click();
                }
            }
        });
    }

    private boolean isInButton(Actor actor) {
        // The walk stops at this group, so a Button above the group in the tree never counts.
        for (Actor a = actor; a != null && a != this; a = a.getParent()) {
            if (a instanceof Button) return true;
        }
        return false;
    }

    /**
     * With text to speech on and a tooltip, the first tap reads the tooltip and a second tap, while
     * this group is still the last object read, clicks.
     */
    private void click() {
        // This check is needed here because the touch listener calls this method without checking
        // enabled.
        if (!enabled) return;

        String tooltip = getTooltip();
        if (ExecutionContext.getTextToSpeechHandler() != null && ExecutionContext.getTextToSpeechHandler().isEnabled()
                && tooltip != null && !tooltip.isEmpty()) {
            // On the second tap, the reading is cleared before the click runs.
            if (ExecutionContext.getTextToSpeechHandler().isLastObject(this)) {
                ExecutionContext.getTextToSpeechHandler().clear();
                onClick();
            } else {
                ExecutionContext.getTextToSpeechHandler().read(tooltip, this);
            }
        } else {
            onClick();
        }
    }

    protected void onClick() {
    }

    /**
     * This receives the tapped button's tag. Returning true keeps the tap from becoming a group
     * click.
     */
    protected boolean onButtonClick(String tag) {
        return false;
    }

    public Button getButtonByTag(String tag) {
        return buttons.get(tag);
    }

    public Label getLabelByTag(String tag) {
        return labels.get(tag);
    }

    public Image getImageByTag(String tag) {
        return images.get(tag);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A disabled group ignores clicks, its buttons' too, and is drawn at half alpha.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // This overwrites the group's alpha, so an alpha set elsewhere is replaced on every call.
        getColor().a = enabled ? 1f : 0.5f;
    }
}
