/*
 * Builds one row of a network list from a network's info and a style, creating each part only when
 * the style gives it. The signal image and the name are fixed at construction, while the lock, the
 * connected mark with its label, and the forget button start hidden and are switched by the
 * setters. A tap on forget goes to onForgetPass, which subclasses override. Children are added in
 * a fixed order, so later parts draw above earlier ones.
 */
package net.welrora.ui.widgets;

import net.welrora.communication.wifi.WifiInfo;
import net.welrora.ui.assets.Assets;

/**
 * Row of a network list: name, signal strength, lock of a secured network, connected mark and a
 * button to forget the stored password. Every part is optional in the style.
 */
public class WifiListItem extends Widget {

    public static class WifiListItemStyle extends WidgetStyle {
        public Image.ImageStyle background;
        public Label.LabelStyle name;
        /**
         * One image per signal level, weakest first.
         */
        public Image.ImageStyle[] signal;
        public Image.ImageStyle secured;
        public Image.ImageStyle connected;
        public Label.LabelStyle connectedLabel;
        public Button.ButtonStyle forget;
    }

    private Label name;
    private Image secured, connected;
    private Label connectedLabel;
    private Button forget;

    public WifiListItem(WifiInfo info) {
        // Uses the skin's default style for this class, and the next constructor uses a named
        // style.
        this(info, Assets.getSkin().get(WifiListItemStyle.class));
    }

    public WifiListItem(WifiInfo info, String styleName) {
        this(info, Assets.getSkin().get(styleName, WifiListItemStyle.class));
    }

    public WifiListItem(WifiInfo info, WifiListItemStyle style) {
        super(style);

        if (style.background != null) {
            Image background = new Image(style.background);
            addActor(background);
            // The row takes the background image's size. Without a background it keeps the size
            // the base widget gives it.
            setSize(background.getWidth(), background.getHeight());
        }

        if (style.signal != null && style.signal.length > 0 && info != null) {
            // The handler gives the signal as 0 to 99 (100 for a connected network missing from the scan)
            int levels = style.signal.length;
            // Integer division maps the level to an image index. With 4 images, level 60 gives 240
            // / 100 = 2, the third image. Level 99 gives 3. Level 100 gives 4, which the min
            // clamps to 3.
            int level = Math.min(levels - 1, info.level * levels / 100);
            addActor(new Image(style.signal[level]));
        }

        if (style.secured != null) {
            secured = new Image(style.secured);
            addActor(secured);
            secured.setVisible(false);
        }

        if (style.connected != null) {
            connected = new Image(style.connected);
            addActor(connected);
            connected.setVisible(false);
        }

        if (style.connectedLabel != null) {
            connectedLabel = new Label(style.connectedLabel);
            addActor(connectedLabel);
            connectedLabel.setVisible(false);
        }

        if (style.name != null) {
            name = new Label(style.name);
            addActor(name);
        }

        if (style.forget != null) {
            forget = new Button(style.forget) {
                @Override
                protected boolean onClick() {
                    // Returning true marks the tap as handled.
                    onForgetPass();
                    return true;
                }
            };
            addActor(forget);
            forget.setVisible(false);
        }

        // Runs after the label exists, so the SSID reaches both the actor's name and the label.
        if (info != null) setName(info.SSID);
    }

    protected void onForgetPass() {
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        // A null name shows as empty text.
        if (this.name != null) this.name.setText(name != null ? name : "");
    }

    public void setConnected(boolean isConnected) {
        if (connected != null) connected.setVisible(isConnected);
        if (connectedLabel != null) connectedLabel.setVisible(isConnected);
    }

    public void setForgetButtonVisible(boolean visible) {
        if (forget != null) forget.setVisible(visible);
    }

    public void setSecured(boolean isSecured) {
        if (secured != null) secured.setVisible(isSecured);
    }
}
