/*
 * A widget group that keeps labels tagged "time" and "date" current, refreshing them about once a
 * second from act, and hides itself after five seconds of visibility. show enables the weather and
 * calendar buttons only when a stored application option exists for each, speaks the time and
 * restarts the hide countdown. Clicks on those two buttons open the stored application, and other
 * tags go to the base class.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.GregorianCalendar;

import net.welrora.common.ExecutionContext;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.screens.SectionBase;

public class DateWidget extends WidgetGroup {

    public static class DateWidgetStyle extends WidgetGroupStyle {
        public Drawable background;
    }

    private com.badlogic.gdx.scenes.scene2d.ui.Image background;
    /**
     * Starting at 1 means any positive delta updates the labels on the first frame.
     */
    private float updateTimeTimer = 1f;
    /**
     * Seconds left before a visible widget hides itself.
     */
    private float hideTimer = 5f;

    public DateWidget(DateWidgetStyle style) {
        super(style);

        if (style.background != null) {
            background = new com.badlogic.gdx.scenes.scene2d.ui.Image(style.background);

            // Takes the background's size only when the style gives no explicit size.
            if (style.bounds == null || style.bounds.size == null) {
                setSize(background.getWidth(), background.getHeight());
            }

            // Index 0 makes the background draw behind every other child.
            addActorAt(0, background);
        }
    }

    public DateWidget() {
        this(Assets.getSkin().get(DateWidgetStyle.class));
    }

    @Override
    public void layout() {
        super.layout();
        if (background != null) {
            background.setSize(getWidth(), getHeight());
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        updateTimeTimer += delta;
        // Resets to 0 rather than subtracting, so the interval is slightly over one second.
        if (updateTimeTimer > 1f) {
            updateTime();
            updateTimeTimer = 0;
        }

        // Counts down only while visible, then resets to 5 on hiding so the next show gets the
        // full time.
        if (isVisible()) {
            hideTimer -= delta;
            if (hideTimer < 0) {
                setVisible(false);
                hideTimer = 5f;
            }
        }
    }

    public void show() {
        String weatherApp = Storage.Options().getString("weather_application");

        String calendarApp = Storage.Options().getString("calendar_application");

        if (getButtonByTag("weather") != null) {
            // Any non-null option enables the button, even an empty string.
            getButtonByTag("weather").setEnabled(weatherApp != null);
        }

        if (getButtonByTag("calendar") != null) {
            getButtonByTag("calendar").setEnabled(calendarApp != null);
        }

        ExecutionContext.getTextToSpeechHandler().read(getTimeSpeech(), null);

        // Restarts the countdown, so each show keeps the widget up for five seconds.
        hideTimer = 5f;
    }

    protected String getTimeSpeech() {
        GregorianCalendar cal = new GregorianCalendar();

        // Hour and minute are not padded: 9:05 gives "9 y 5", then " del " and the date string.
        String speech = cal.get(GregorianCalendar.HOUR_OF_DAY) + " y " + cal.get(GregorianCalendar.MINUTE);
        speech += " del " + getDateString();
        return speech;
    }

    /**
     * Today's date in words, for example "Lunes 5 de Enero".
     */
    public static String getDateString() {
        GregorianCalendar cal = new GregorianCalendar();
        // Calendar MONTH is zero-based, so getMonthString receives 0 for January.
        return SectionBase.getDayString(cal.get(GregorianCalendar.DAY_OF_WEEK)) + " " + cal.get(GregorianCalendar.DAY_OF_MONTH)
                + " de " + SectionBase.getMonthString(cal.get(GregorianCalendar.MONTH));
    }

    public void updateTime() {

        GregorianCalendar cal = new GregorianCalendar();

        if (getLabelByTag("time") != null) {
        	int hours = cal.get(GregorianCalendar.HOUR_OF_DAY);
        	int mins = cal.get(GregorianCalendar.MINUTE);
        	
            // Pads single digits: 7:05 becomes "07:05", while 10 and above are printed as they
            // are.
            getLabelByTag("time").setText("" + (hours > 9 ? hours : "0" + hours) + ":" + (mins > 9 ? mins : "0" + mins));
        }

        if (getLabelByTag("date") != null) {
            getLabelByTag("date").setText(getDateString());
        }
    }

    @Override
    protected boolean onButtonClick(String tag) {

        // The stored option is read again at click time, so a change since show is picked up.
        if (tag.equals("weather")) {
            String app = Storage.Options().getString("weather_application");
            ExecutionContext.getContentResolver().openApplication(app);
            return true;
        } else {
            if (tag.equals("calendar")) {
                String app = Storage.Options().getString("calendar_application");
                ExecutionContext.getContentResolver().openApplication(app);
                return true;
            } else {
                return super.onButtonClick(tag);
            }
        }
    }

}
