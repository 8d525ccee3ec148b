/*
 * Toast that slides down from the top edge of its parent, centred horizontally, and slides back up
 * after a number of seconds or on any touch. start() arms a java.util.Timer whose thread only sets
 * a flag, and act() on the render thread turns the hideToast and showToast flags into hide() and
 * show(). Those two methods schedule the slide animations through libGDX timers. start() also
 * reads the text aloud when text-to-speech is enabled. The toast must have a parent, since every
 * placement reads the parent's size.
 */
package net.welrora.ui.popups;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Timer;
import java.util.TimerTask;

import net.welrora.common.ExecutionContext;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.widgets.Image;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.Widget;

public class ToastPopup extends Widget {
  /**
   * Set by the touch listener, the auto-hide timer or start(), and consumed once per frame in
   * act().
   */
  private boolean hideToast = false;
  private boolean showToast = false;

  private Image background;
  private Label label;

  private Timer timer;
  // The hide's own tasks, so that a start while the toast is still hiding can call them off.
  private com.badlogic.gdx.utils.Timer hideTimer = new com.badlogic.gdx.utils.Timer();

  public ToastPopup(ToastPopupStyle style) {
    super(style);

    background = new Image(style.background);
    addActor(background);
    setSize(background.getWidth(), background.getHeight());

    label = new Label(style.label);
    addActor(label);

    setVisible(false);

    timer = new Timer();


    // Hide on touch
    addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        hideToast = true;
        return true;
      }
    });
  }

  public ToastPopup() {
    this(Assets.getSkin().get(ToastPopupStyle.class));
  }

  public ToastPopup(String styleName) {
    this(Assets.getSkin().get(styleName, ToastPopupStyle.class));
  }

  private float calcX() {
    // Centres horizontally: a parent 800 wide and a toast 300 wide give x = 250.
    return (getParent().getWidth() - getWidth()) / 2;
  }

  private void show() {
    setIgnoreLayoutBounds(true);
    setVisible(true);

    // Starts just above the parent's top edge and slides down to 70 below it after 0.1 s; at 0.27
    // s y is set exactly, in case the move ended off target.
    setPosition(calcX(), getParent().getHeight());

    com.badlogic.gdx.utils.Timer.schedule(new com.badlogic.gdx.utils.Timer.Task() {
      @Override
      public void run() {
        addAction(Actions.moveTo(calcX(), getParent().getHeight() - 70, 0.15f, Interpolation.pow2In));
      }
    }, 0.1f);

    com.badlogic.gdx.utils.Timer.schedule(new com.badlogic.gdx.utils.Timer.Task() {
      @Override
      public void run() {
        setY(getParent().getHeight() - 70);
      }
    }, 0.27f);
  }

  public void hide() {
    // Calls off the auto-hide; the java.util.Timer cannot be reused after cancel, so start() makes
    // a new one.
    timer.cancel();
    timer.purge();

    hideTimer.scheduleTask(new com.badlogic.gdx.utils.Timer.Task() {
      @Override
      public void run() {
        addAction(Actions.moveTo(calcX(), getParent().getHeight(), 0.15f, Interpolation.pow2Out));
      }
    }, 0.1f);

    hideTimer.scheduleTask(new com.badlogic.gdx.utils.Timer.Task() {
      @Override
      public void run() {
        // Hidden at 0.6 s, after the 0.15 s slide up that begins at 0.1 s.
        setVisible(false);
      }
    }, 0.6f);
  }

  public void layout() {
    super.layout();
  }

  public void start(String text, final int time) {
    this.label.setText(text);

    timer.cancel();
    timer.purge();
    // A cancelled java.util.Timer refuses new tasks, so each start needs a fresh one.
    timer = new Timer();

    // A toast still hiding is shown again as well, and its pending hide is called off.
    if (!isVisible() || !hideTimer.isEmpty()) {
      hideTimer.clear();
      showToast = true;
    }
    // Drops any touch or timer hide still pending, so it does not close the new toast.
    hideToast = false;

    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        hideToast = true;
      }
    }, time * 1000);

    if (ExecutionContext.getTextToSpeechHandler().isEnabled()) {
      ExecutionContext.getTextToSpeechHandler().read(text, null);
    }
  }

  public void act(float delta) {
    super.act(delta);

    // A hide and a show in the same frame run in that order, so the show's slide-in comes last.
    if (hideToast) {
      hideToast = false;
      hide();
    }

    if (showToast) {
      showToast = false;
      show();
    }
  }

  public static class ToastPopupStyle extends WidgetStyle {
    public Image.ImageStyle background;
    public Label.LabelStyle label;
  }
}
