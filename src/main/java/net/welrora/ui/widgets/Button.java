/*
 * A scene2d widget that wraps a libGDX button and layers optional labels, an offline image and a
 * flashing activity indicator over it. It turns a touch released without dragging into an action
 * chosen by its style. The constructor builds every child from the ButtonStyle, and layout resizes
 * and re-centres them. A listener on the widget itself scales it on press and calls onClick on
 * release, reading the tooltip aloud first when speech is on. Connection changes arrive through
 * onConnectionChange and toggle the offline image, the disabled drawable or the alpha, while act
 * drives the activity flash each frame.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import java.io.File;
import java.net.URI;

import net.welrora.common.ExecutionContext;
import net.welrora.common.lang.LocalizedString;
import net.welrora.communication.IConnectionListener;
import net.welrora.ui.AudioManager;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.navigation.NavigationHandler;
import net.welrora.ui.navigation.SectionTransitions;

public class Button extends Widget implements IConnectionListener {

    /**
     * Skin-loaded style. onClick tests the section, screen, url, file, application and message
     * fields in a fixed order, and the first one that is set wins.
     */
    public static class ButtonStyle extends WidgetStyle {
        public String section = null;
        public String sectionTransition = "NONE";
        public String[] section_params;
        public String screen = null;
        public String application = null;
        public String url = null;
        public String file = null;
        public String message = null;
        public boolean online = false;
        /**
         * Seconds between visibility toggles of the activity image in act.
         */
        public float activityImageflashTime = 0.5f;

        public Drawable up, down, over, checked, checkedOver, disabled;
        public float pressedOffsetX, pressedOffsetY;
        public float unpressedOffsetX, unpressedOffsetY;
        public boolean btnAnimation = true;

        public Label.LabelStyle label, labelChecked;
        public Image.ImageStyle offlineImage;
        public Image.ImageStyle activityBackgroundImage;
        public Image.ImageStyle activityImage;
        public LocalizedString offlineMessage;
        
        
        /**
         * A button narrower or shorter than this gets an invisible square touch target with this
         * side, centred on it.
         */
        public float minTouchAreaSize = 100f;

        /**
         * Builds a new libGDX style on each call from the drawables and offsets only; labels,
         * images and navigation fields are left out.
         */
        public com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle getButtonStyle()
        {
            com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle btnStyle = new com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle();
            btnStyle.up = up;
            btnStyle.down = down;
            btnStyle.over = over;
            btnStyle.checked = checked;
            btnStyle.checkedOver = checkedOver;
            btnStyle.disabled = disabled;
            btnStyle.pressedOffsetX = pressedOffsetX;
            btnStyle.pressedOffsetY = pressedOffsetY;
            btnStyle.unpressedOffsetX = unpressedOffsetX;
            btnStyle.unpressedOffsetY = unpressedOffsetY;
            return btnStyle;
        }

    }

    /**
     * Largest movement, per axis, between touch down and touch up that still counts as a click; a
     * move of 10 or more on either axis cancels it.
     */
    private static int maxClickDrag = 10;

    /**
     * Draws the state drawables; clicks are detected by this widget's own listener, not by this
     * button.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.Button btn;
    /**
     * Separate from the inner button's disabled state; this flag alone gates onClick.
     */
    private boolean enabled = true;

    private Label label;
    private Label labelChecked;
    private Image offlineImage;
    private Image activityBackgroundImage;
    private Image activityImage;
    private Group touchArea;

    private ButtonStyle style;

    private boolean activityVisible = false;

    /**
     * Seconds since the activity image last toggled; reset by setActivityVisible and on each
     * toggle.
     */
    private float activityIconTimer = 0;

    public Button(ButtonStyle style) {
        super(style);
        this.style = style;
        addInputListener();

        btn = new com.badlogic.gdx.scenes.scene2d.ui.Button(style.getButtonStyle());
        addActor(btn);

        // Only buttons tagged play, stop, back, next, navigation-back or navigation-back-back keep
        // the inner button's own listeners, which track pressed and over states for its drawables.
        if (style == null || style.tag == null || (style.tag != null && !(style.tag.equals("play") || style.tag.equals("stop") || style.tag.equals("back") || style.tag.equals("next") || style.tag.equals("navigation-back") || style.tag.equals("navigation-back-back")))) {
            //Limpio los listener para que no capture los eventos
            btn.clearListeners();
        }

        // Starts at the inner button's size; layout may later replace it with the style's bounds.
        setSize(btn.getWidth(), btn.getHeight());
        
        

        float minSize = style.minTouchAreaSize;
        
        // Example: a 60x120 button with the default 100 gets a 100x100 group centred at (30,60),
        // reaching 20 past each side horizontally, so near misses still hit this widget. The
        // position is cast to int to keep it on whole pixels.
        if (getWidth() < minSize || getHeight() < minSize)
        {
        	touchArea = new Group();
        	addActor(touchArea);
        	
        	touchArea.setSize(minSize, minSize);
        	touchArea.setTouchable(Touchable.enabled);
        	touchArea.setPosition((int)(getWidth()/2f), (int)(getHeight()/2f), Align.center);
        }
        
        // Labels are added after the inner button so they draw above it.
        if (style.label != null) {
            label = new Label(style.label);
            addActor(label);
            label.layout();
        }

        // Starts hidden; setChecked swaps it with the plain label.
        if (style.labelChecked != null) {
            labelChecked = new Label(style.labelChecked);
            addActor(labelChecked);
            labelChecked.layout();
            labelChecked.setVisible(false);
        }

        if (style.offlineImage != null) {
            offlineImage = new Image(style.offlineImage);
            addActor(offlineImage);
        }

        
        // Both activity images start hidden; setActivityVisible and act decide when they show.
        if (style.activityBackgroundImage != null) {
            activityBackgroundImage = new Image(style.activityBackgroundImage);
            addActor(activityBackgroundImage);
            activityBackgroundImage.setVisible(false);
        }
        
        if (style.activityImage != null) {
            activityImage = new Image(style.activityImage);
            addActor(activityImage);
            activityImage.setVisible(false);
        }

        // Registers for connection changes and applies the current state at once, so the first
        // frame already matches.
        if (style.online) {
            ExecutionContext.addConnectionListener(this);
            setOnlineState(ExecutionContext.isOnline());
        }
    }

    /**
     * Looks up the named ButtonStyle in the shared skin.
     */
    public Button(String style) {
        this(Assets.getSkin().get(style, ButtonStyle.class));
    }

    /**
     * The offline image takes precedence and leaves the button clickable, so onClick can still
     * show offlineMessage. Otherwise the disabled drawable is used. Only when there is no disabled
     * drawable does setEnabled change the flag and halve the alpha.
     */
    private void setOnlineState(boolean isOnline) {
        if (offlineImage != null) {
            offlineImage.setVisible(!isOnline);
        } else if (style.disabled != null) {
            btn.setDisabled(!isOnline);
        } else {
            setEnabled(isOnline);
        }
    }

    @Override
    public void layout() {
        // Lays out the inner button first so its size is current when no bounds are given.
        btn.layout();

        if (style.bounds.size != null) {
            setSize(style.bounds.size.width, style.bounds.size.height);
        } else {
            setSize(btn.getWidth(), btn.getHeight());
        }

        super.layout();

        // The inner button is stretched to fill whatever size super.layout settled on.
        btn.setBounds(0, 0, getWidth(), getHeight());
        // The touch area is centred again on the final size.
        if (touchArea != null) touchArea.setPosition((int)(getWidth()/2f), (int)(getHeight()/2f), Align.center);

        //Centro la imagen para el escalado
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        // Resets any press scale so a relayout never leaves the button shrunk.
        setScale(1.0f);
    }

    private void addInputListener() {
        // Returning true from touchDown makes scene2d send the matching touchUp to this listener,
        // which compares the two positions.
        addListener(new InputListener() {
            private Vector2 downCoords = new Vector2();

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                downCoords.x = x;
                downCoords.y = y;

                // Stops running actions so they cannot fight the scale set here.
                clearActions();
                if (isEnabled() && style != null && style.btnAnimation) {

                    // Press feedback around the centre origin set in layout; disabled buttons do
                    // not shrink.
                    setScale(0.95f);

                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                clearActions();
                // Scale is restored even when disabled, matching any earlier press.
                if (style != null && style.btnAnimation) {
                    setScale(1.0f);
                }

                // Example: down at (10,10) and up at (19,15) counts as a click; up at (20,10) does
                // not.
                if (Math.abs(x - downCoords.x) < maxClickDrag && Math.abs(y - downCoords.y) < maxClickDrag && Math.abs(x - downCoords.x) < maxClickDrag && Math.abs(y - downCoords.y) < maxClickDrag
                        && enabled) {
                    // The click sound plays before any action, including the tap that only reads
                    // the tooltip.
                    AudioManager.getInstance().playButtonClick();

                    // With speech on and a tooltip set, the first tap reads the tooltip and
                    // records this button. A second tap on the same button clears that record and
                    // runs onClick.
                    if (ExecutionContext.getTextToSpeechHandler() != null && ExecutionContext.getTextToSpeechHandler().isEnabled() && style != null && style.tooltip != null && !style.tooltip.isEmpty()) {
                        if (ExecutionContext.getTextToSpeechHandler().isLastObject(Button.this)) {
                            ExecutionContext.getTextToSpeechHandler().clear();
                            onClick();
                        } else {
                            ExecutionContext.getTextToSpeechHandler().read(style.tooltip, Button.this);
                        }
                    } else {
                        onClick();
                    }

                }

            }

        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean requiresOnline() {
        return style.online;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (style.disabled == null) {
            if (enabled) {
                getColor().a = 1f;
            } else {
                getColor().a = 0.5f;
            }
        } else {
            btn.setDisabled(!enabled);
        }

    }

    /**
     * Returns true when a style exists and one branch matched, false otherwise. The offline check
     * comes first, and screen plus section together goes ahead of either alone.
     */
    protected boolean onClick() {
        boolean result = false;
        if (style != null) {
            result = true;
            // The offline message needs both online and offlineMessage; without the message, an
            // offline click falls through to the navigation branches.
            if (style.online && style.offlineMessage != null && !ExecutionContext.isOnline()) {
                ExecutionContext.getMessagesHandler().showWiFiMessage(style.offlineMessage.getText(), null);
            } else if (style.screen != null && style.section != null) {
                NavigationHandler.gotoScreenSection(style.screen, style.section, style.section_params);
            } else if (style.section != null) {
                // The transition name comes from the style, "NONE" by default.
                NavigationHandler.gotoSection(style.section, style.section_params, SectionTransitions.get(style.sectionTransition));
            } else if (style.screen != null) {
                NavigationHandler.gotoScreen(style.screen);
            } else if (style.url != null && !style.url.isEmpty()) {
                try {
                    URI uri = URI.create(style.url);
                    ExecutionContext.getContentResolver().openUrl(uri);
                } catch (Exception e) {
                }
            } else if (style.file != null && !style.file.isEmpty()) {
                try {
                    ExecutionContext.getContentResolver().openFile(new File(style.file));
                } catch (Exception e) {
                }
            } else if (style.application != null && !style.application.isEmpty()) {
                try {
                    ExecutionContext.getContentResolver().openApplication(style.application);
                } catch (Exception e) {
                }
            } else if (style.message != null && !style.message.isEmpty()) {
                try {
                    ExecutionContext.getMessagesHandler().showAttentionMessage(style.message, null);
                } catch (Exception e) {
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * An empty application id is reported as null.
     */
    public String getApplicationId() {
        if (style != null) {
            if (style.application != null && !style.application.isEmpty()) {
                return style.application;
            }
        }
        return null;
    }

    public void setChecked(boolean checked) {
        // The labels swap only when a checked label exists; the inner button always gets the
        // checked state.
        if (labelChecked != null) {
            labelChecked.setVisible(checked);
            if(label != null)label.setVisible(!checked);
        }
        btn.setChecked(checked);
    }


    /**
     * Restarts the flash timer. Re-adding each image and bringing it to the front keeps it above
     * children added after the constructor.
     */
    public void setActivityVisible(boolean visible) {
        this.activityVisible = visible;
        this.activityIconTimer  = 0;
        if (activityBackgroundImage != null)
        {
        	addActor(activityBackgroundImage);
        	activityBackgroundImage.toFront();
        	activityBackgroundImage.setVisible(this.activityVisible && btn.isChecked());
        }
        
       if (activityImage != null)
        {
    	   addActor(activityImage);
    	   activityImage.toFront();
            activityImage.setVisible(visible );
        }
    }
    
    @Override
    public void act(float delta) {
    	super.act(delta);
    	
    	// Example: with 0.5 s and 60 fps (delta ≈ 0.0167), the image toggles after about 31
    	// frames. The timer restarts at 0 and does not carry the overshoot.
    	if (activityVisible && activityImage != null)
    	{
    		activityIconTimer += delta;
    		if (activityIconTimer > style.activityImageflashTime)
    		{
    			activityIconTimer = 0;
    			activityImage.setVisible(!activityImage.isVisible());
    		}
    	}
    	
    	// Runs every frame so the background stays on top of any later children.
    	if (activityBackgroundImage != null)
        {
        	addActor(activityBackgroundImage);
        	activityBackgroundImage.toFront();
        	// Each frame this overrides setActivityVisible. The background shows only while
        	// activity is visible and the button is not checked, the opposite of the checked test
        	// in setActivityVisible.
        	activityBackgroundImage.setVisible(!activityVisible || btn.isChecked() ? false : true);
        	
        }
    }

    /**
     * Does nothing when the style has no label.
     */
    public void setText(String text) {
        if (label != null) {
            label.setText(text);
        }
    }

    public void setCheckedText(String text) {
        if (labelChecked != null) {
            labelChecked.setText(text);
        }
    }

    /**
     * Called for connection changes after the constructor registered this button.
     */
    @Override
    public void onConnectionChange(boolean isOnline) {
        setOnlineState(isOnline);
    }

}
