/*
 * An animated on/off switch whose knob image slides across a back image, with one label for each
 * state. A click calls onClick, which flips the state through setSelected. setSelected starts a
 * moveTo action on the knob, and act() waits until that action has finished before mirroring the
 * knob and swapping the labels. The knob sits at the left edge when selected and at the right edge
 * when not, and the switch starts unselected.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.welrora.ui.assets.Assets;

public class SettingsSwitch extends Widget {
    private boolean selected = false;
    private float animTime = 0.25f;



    public com.badlogic.gdx.scenes.scene2d.ui.Image back;

    public com.badlogic.gdx.scenes.scene2d.ui.Image move;

    public Label labelSelected;
    public Label labelUnselected;

    public SettingsSwitch(SettingsSwitchStyle style) {
        super(style);

        if (style.back != null) {
            back = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.back);
            addActor(back);
        }

        if (style.label_selected != null) {
            labelSelected = new Label(style.label_selected);
            addActor(labelSelected);
            labelSelected.setVisible(selected);
        }

        if (style.label_unselected != null) {
            labelUnselected = new Label(style.label_unselected);
            addActor(labelUnselected);
            labelUnselected.setVisible(!selected);
        }

        if (style.move != null) {
            move = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.move);
            addActor(move);
            // The origin is centred so the later scaleX of -1 mirrors the knob in place rather
            // than around its left edge.
            move.setOriginX(move.getWidth() / 2);
        }
        // Size comes from the back image, then grows to the knob's height, and takes the knob's
        // width only if no back gave a width. Example: a 100x40 back and a 44x44 knob give a
        // 100x44 switch.
        if(back != null){
            setSize(back.getWidth(),back.getHeight());
        }
        if (move != null) {
            if (getHeight() < move.getHeight()) {
                setHeight(move.getHeight());
            }

            if (getWidth() == 0) {
                setWidth(move.getWidth());
            }
        }

		/*
         * Placement
		 */
        if (back != null) {
            back.setY((getHeight() - back.getHeight()) / 2);
        }
        // Both images are centred vertically. With the example sizes the back sits at y 2, and
        // since the switch starts unselected the knob is placed at x 56, the right end.
        if (move != null) {
            move.setY((getHeight() - move.getHeight()) / 2);
            if (!selected) {
                float toX = getWidth() - move.getWidth();
                move.setX(toX);
            }
        }
        addInputListener();
    }

    public SettingsSwitch(String skinName) {
        this(Assets.getSkin().get(skinName, SettingsSwitchStyle.class));

    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        setSelected(selected, animTime);
    }

    /**
     * Returns early when the state is unchanged, so no duplicate action is queued. The target Y is
     * the knob's current Y, so only X moves.
     */
    public void setSelected(boolean selected, float animTime) {
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        if (selected && move != null) {
            move.addAction(Actions.moveTo(0, move.getY(), animTime));
        } else if (!selected && move != null) {
            move.addAction(Actions.moveTo(getWidth() - move.getWidth(), move.getY(), animTime));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Labels and knob orientation are refreshed every frame, but only once the knob has no
        // pending actions, so they flip when the slide ends, not when it starts.
        if (!onAnimation()) {
            /*
             * Update actor
             */
            if (selected) {
                if (move != null) {
                    move.setScaleX(1);
                }
                if (labelSelected != null) {
                    labelSelected.setVisible(true);
                }
                if (labelUnselected != null) {
                    labelUnselected.setVisible(false);

                }
            } else {
                if (move != null) {
                    move.setScaleX(-1);
                }
                if (labelSelected != null) {
                    labelSelected.setVisible(false);
                }
                if (labelUnselected != null) {
                    labelUnselected.setVisible(true);
                }
            }
        }

    }

    /**
     * Reports true while the knob has any action queued, including ones added from outside this
     * class, and false when there is no knob.
     */
    public boolean onAnimation() {
        if (move != null) {

            if (move.getActions().size != 0) {
                return true;

            } else {
                return false;
            }
        }
        return false;

    }

    private void addInputListener() {
        addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                onClick();
            }
        });

    }

    protected void onClick() {
        setSelected(!isSelected());
    }

    static public class SettingsSwitchStyle extends WidgetStyle {
        public Drawable back;
        public Drawable move;
        public Label.LabelStyle label_unselected;
        public Label.LabelStyle label_selected;


    }


}
