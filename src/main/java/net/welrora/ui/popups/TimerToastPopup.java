/*
 * Toast that plays a timed reveal through a libGDX Timer: logo flip-in, a shake, logo flip-out,
 * then background flip-in and label fade-in. act() then counts down timeLeft and plays a hide
 * sequence when it runs out. show() and hide() each clear the timer first, so whichever is called
 * last cancels the other's pending steps.
 */
package net.welrora.ui.popups;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;

import net.welrora.ui.assets.Assets;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Image;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.Widget;

public class TimerToastPopup extends Widget {
  /**
   * Seconds until hiding. -1 means the hide already ran; the starting 0 makes the first act() run
   * hide() once even before any start().
   */
  private float timeLeft = 0;
  private Timer timer;

  private Button logo;
  private Image background;
  private Label label;

  public TimerToastPopup(ToastPopupStyle style) {
    super(style);

    timer = new Timer();

    logo = new Button(style.logo);
    addActor(logo);

    background = new Image(style.background);
    addActor(background);
    setSize(background.getWidth(), background.getHeight());

    label = new Label(style.label);
    addActor(label);

    setVisible(false);
  }

  public TimerToastPopup() {
    this(Assets.getSkin().get(ToastPopupStyle.class));
  }

  public TimerToastPopup(String styleName) {
    this(Assets.getSkin().get(styleName, ToastPopupStyle.class));
  }

  private void show() {
    setVisible(true);

    logo.setVisible(false);
    background.setVisible(false);
    label.addAction(Actions.alpha(0));

    timer.clear();

    // Reveal timeline in seconds: logo shows at 0.1, shake at 0.5, logo hides at 2, background at
    // 2.25, label fades in from 2.5.
    timer.scheduleTask(new Timer.Task() {
      @Override
      public void run() {
        logo.flipShowH(0.25f, 0f);
      }
    }, 0.1f);

    timer.scheduleTask(new Timer.Task() {
      @Override
      public void run() {
        logo.flipHideH(0.25f, 0f);
      }
    }, 2);

    timer.scheduleTask(new Timer.Task() {
      @Override
      public void run() {
        shake(1);
      }
    }, 0.5f);

    timer.scheduleTask(new Timer.Task() {
      @Override
      public void run() {
        background.flipShowH(0.25f, 0f);
      }
    }, 2.25f);

    timer.scheduleTask(new Timer.Task() {
      @Override
      public void run() {
        label.addAction(Actions.alpha(1f, 0.25f));
      }
    }, 2.5f);

    timer.start();
  }

  public void act(float delta) {
    super.act(delta);

    if (timeLeft > 0) {
      timeLeft -= delta;
    }

    // The -1 sentinel makes the hide run once per countdown.
    if (timeLeft <= 0 && timeLeft != -1) {
      timeLeft = -1;
      hide();
    }
  }

  private void hide() {
    timer.clear();
    timer.scheduleTask(new Timer.Task() {
      @Override
      public void run() {
        label.addAction(Actions.alpha(0));
        background.flipHideH(0.25f, 0f);
      }
    }, 0.1f);

    timer.scheduleTask(new Timer.Task() {
      @Override
      public void run() {
        setVisible(false);
      }
    }, 0.35f);
  }

  public void layout() {
    super.layout();
  }

  public void start(String text, float time) {
    this.label.setText(text);

    if (time == 0) {
      // show() below clears the tasks this hide() just scheduled, and timeLeft becomes -1 + 2.5 =
      // 1.5.
      hide();
      time = -1;
    }

    show();

    // The 2.5 covers the reveal, so start("...", 3) keeps the toast up for 5.5 seconds.
    timeLeft = time + 2.5f;
  }

  public void setText(String msg) {
    // Makes the label fully opaque at once, even mid-reveal.
    this.label.addAction(Actions.alpha(1));
    this.label.setText(msg);
  }

  public void updateTimeLeft(int time) {
    // Sets the raw countdown with no 2.5 added; a value of -1 stops act() from hiding.
    timeLeft = time;
  }

  public static class ToastPopupStyle extends WidgetStyle {
    public Image.ImageStyle background;
    public Label.LabelStyle label;
    public Button.ButtonStyle logo;
  }
}
