package net.welrora.ui.widgets;

import java.util.GregorianCalendar;

import net.welrora.ui.assets.Assets;

/**
 * Top bar of a screen: buttons, images and labels of its style, the battery status, the count of
 * unread messages on a badge (hidden when there are none), and labels tagged "clock" and "date"
 * kept up to date.
 */
public class ScreenHeader extends WidgetGroup {

    public static class ScreenHeaderStyle extends WidgetGroupStyle {
        public BatteryStatus.BatteryStatusStyle battery;
        public Image.ImageStyle messagesBadge;
        public Label.LabelStyle messagesCount;
    }

    private BatteryStatus battery;
    private Image messagesBadge;
    private Label messagesCount;
    /**
     * Starts at the one-second mark, so the first frame with any elapsed time refreshes.
     */
    private float updateTimer = 1f;

    public ScreenHeader() {
        this(Assets.getSkin().get(ScreenHeaderStyle.class));
    }

    public ScreenHeader(ScreenHeaderStyle style) {
        super(style);

        if (style.battery != null) {
            battery = new BatteryStatus(style.battery);
            addActor(battery);
        }
        if (style.messagesBadge != null) {
            messagesBadge = new Image(style.messagesBadge);
            addActor(messagesBadge);
        }
        if (style.messagesCount != null) {
            messagesCount = new Label(style.messagesCount);
            addActor(messagesCount);
        }
    }

    /**
     * Subclasses override this; with the base count of 0, the count and badge stay hidden.
     */
    protected int getNewMessagesCount() {
        return 0;
    }

    public void onShow() {
        setVisible(true);
        if (battery != null) battery.onShow();
        update();
    }

    /**
     * Closes what the header opened over the section, the battery information.
     */
    public void hide() {
        if (battery != null) battery.onShow();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        updateTimer += delta;
        // Refreshes at most once a second. The timer goes back to 0, dropping any time past the
        // second.
        if (updateTimer > 1f) {
            updateTimer = 0;
            update();
        }
    }

    private void update() {
        int count = getNewMessagesCount();
        if (messagesCount != null) {
            messagesCount.setText("" + count);
            // The count and the badge are both hidden when the count is 0.
            messagesCount.setVisible(count > 0);
        }
        if (messagesBadge != null) messagesBadge.setVisible(count > 0);

        // One calendar read gives the current local time for this refresh.
        GregorianCalendar cal = new GregorianCalendar();
        if (getLabelByTag("clock") != null) {
            int hour = cal.get(GregorianCalendar.HOUR_OF_DAY);
            int minute = cal.get(GregorianCalendar.MINUTE);
            // Pads both parts to two digits on a 24-hour clock: 7:05 shows as "07:05", 14:30 as
            // "14:30".
            getLabelByTag("clock").setText((hour > 9 ? "" + hour : "0" + hour) + ":" + (minute > 9 ? "" + minute : "0" + minute));
        }
        if (getLabelByTag("date") != null) {
            getLabelByTag("date").setText(DateWidget.getDateString());
        }
    }
}
