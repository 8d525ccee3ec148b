/*
 * A toggle button built from arrays of Buttons and Labels. The "on" buttons show only while
 * selected and the "off" buttons only while not, while base buttons and all labels stay visible. A
 * press counts as a click only when the release lands near the press point. A click first
 * navigates to the style's screen and/or section if the button was not selected, then toggles the
 * state and notifies the change listener. With stayOn set, a selected button ignores further
 * clicks, which leaves deselection to a group such as SwitchButtonsGroup.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.NavigationHandler;

public class SwitchButton extends Widget {
    /**
     * The arrays start empty so the visibility loops still work when the style leaves a state out.
     */
    public Button[] baseButtons = new Button[0];
    public Button[] selectedButtons = new Button[0];
    public Button[] unselectedButtons = new Button[0];
    public Label[] baseLabels = new Label[0];
    public Label[] selectedLabels = new Label[0];
    public Label[] unselectedLabels = new Label[0];
    private boolean stayOn = true;
    private boolean selected = false;
    private SwitchButtonStyle style;
    /**
     * The largest movement, in the listener's local units, allowed between press and release for
     * the touch to count as a click. It is static, so every instance shares it.
     */
    private static int maxClickDrag = 10;


    public interface SwitchButtonListener {
        void onSwitchChange(SwitchButton btn);
    }

    private SwitchButtonListener changeListener;

    public SwitchButton(SwitchButtonStyle style) {
        super(style);
        this.style = style;
        if (style.base != null) {
            baseButtons = createButtons(style.base);
        }
        if (style.on != null) {
            selectedButtons = createButtons(style.on);
        }
        if (style.off != null) {
            unselectedButtons = createButtons(style.off);
        }

        if (style.label_base != null) {
            baseLabels = createLabels(style.label_base);
        }
        if (style.label_on != null) {
            selectedLabels = createLabels(style.label_on);
        }
        if (style.label_off != null) {
            unselectedLabels = createLabels(style.label_off);
        }

        // Applies the initial unselected visibility to the on and off buttons created above.
        setSelected(selected);

        addInputListener();

        if (style.bounds != null && style.bounds.size != null) {
            setSize(style.bounds.size.width, style.bounds.size.height);
        }
    }

    public SwitchButton(String skinName) {
        this(Assets.getSkin().get(skinName, SwitchButtonStyle.class));
        // Drawing outside bounds is turned off only in this constructor, not in the style one.
        setDrawOutsideBounds(false);
    }

    private Button[] createButtons(Button.ButtonStyle[] styles) {
        Button[] group = new Button[styles.length];
        for (int i = 0; i < styles.length; i++) {
            group[i] = createButton(styles[i]);
        }
        return group;
    }

    private Label[] createLabels(Label.LabelStyle[] styles) {
        Label[] group = new Label[styles.length];
        for (int i = 0; i < styles.length; i++) {
            group[i] = createLabel(styles[i]);
        }
        return group;
    }

    private Button createButton(Button.ButtonStyle style) {
        Button button = new Button(style);
        addActor(button);
        return button;
    }

    private Label createLabel(Label.LabelStyle style) {
        Label label = new Label(style);
        addActor(label);
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the flag without notifying the change listener, so a group can deselect buttons without
     * being called back.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        for (Button button : selectedButtons) {
            button.setVisible(selected);
        }
        for (Button button : unselectedButtons) {
            button.setVisible(!selected);
        }
    }

    private void addInputListener() {
        addListener(new InputListener() {

            private Vector2 downCoords = new Vector2();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                downCoords.x = x;
                downCoords.y = y;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Both axes must move less than maxClickDrag. A press at (5,5) with a release at
                // (14,5) is a click; a release at (15,5) is not, so a drag does not toggle the
                // button.
                if (Math.abs(x - downCoords.x) < maxClickDrag && Math.abs(y - downCoords.y) < maxClickDrag) {
                    onClick();
                }
            }
        });
    }


    /**
     * Navigation runs only when the button is not yet selected. It prefers screen plus section,
     * then section alone, then screen alone.
     */
    protected void onClick() {
        if (!isSelected()) {
            if (style != null ) {
                if(style.screen != null && style.section != null){
                    NavigationHandler.gotoScreenSection(style.screen ,style.section );
                }
                else if(style.section != null){
                    NavigationHandler.gotoSection(style.section );
                }else{
                    if(style.screen != null) {
                        NavigationHandler.gotoScreen(style.screen);
                    }
                }
            }
        }

        // With stayOn, the default, only an unselected button toggles, so a selected one stays on.
        // The listener fires only when the state actually changed.
        if (!style.stayOn || !isSelected()) {
            setSelected(!isSelected());
            if (changeListener != null) {
                changeListener.onSwitchChange(this);
            }
        }
    }

    public void setChangeListener(SwitchButtonListener changeListener) {
        this.changeListener = changeListener;
    }

    public static class SwitchButtonStyle extends WidgetStyle {
        public boolean stayOn = true;


        public Button.ButtonStyle[] base, off, on;
        public Label.LabelStyle[] label_base, label_off, label_on;

        public String section = null;
        public String screen = null;
    }
}
