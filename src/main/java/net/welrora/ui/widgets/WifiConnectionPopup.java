/*
 * Runs one connection attempt to a network. start records the network, shows the password field
 * only when the handler has no stored configuration for it and its security is not "OPEN", resets
 * the field and state label, and opens the popup with OK bound to connect. connect hands the
 * network, and the typed password if the field is visible, to the wifi handler and sets
 * connecting. While connecting is set, close does nothing and onWiFiChange updates the state label
 * on the render thread, closing the popup once CONNECTED arrives. start must run before OK,
 * because connect reads the network that start stored.
 */
package net.welrora.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.util.List;

import net.welrora.common.ExecutionContext;
import net.welrora.communication.wifi.ConnectionState;
import net.welrora.communication.wifi.IWifiListener;
import net.welrora.communication.wifi.WifiInfo;
import net.welrora.ui.popups.BasePopup;

/**
 * Popup that connects to a network: it asks for the password of a secured network that is not
 * stored, connects on OK and stays open showing the connection state until the network is
 * connected or the user cancels.
 */
public class WifiConnectionPopup extends BasePopup implements IWifiListener {

    public static class WifiConnectionPopupStyle extends BasePopupStyle {
        public TextField.TextFieldStyle password;
        /**
         * Frame of the password field; the field is placed over it.
         */
        public Image.ImageStyle passwordBackground;
        public Label.LabelStyle state;
    }

    private TextField password;
    private Image passwordBackground;
    private Label state;
    /**
     * Network of the latest start call, read by connect.
     */
    private WifiInfo info;
    /**
     * Set by connect and cleared on cancel or CONNECTED. It blocks close and decides whether
     * onWiFiChange reacts at all.
     */
    private boolean connecting = false;

    public WifiConnectionPopup(WifiConnectionPopupStyle style) {
        super(style);

        if (style.passwordBackground != null) {
            passwordBackground = new Image(style.passwordBackground);
            addActor(passwordBackground);
        }
        if (style.password != null) {
            password = new TextField("", style.password);
            password.setPasswordMode(true);
            password.setPasswordCharacter('*');
            // Hint text the field shows while it is empty.
            password.setMessageText("Contraseña");
            addActor(password);
        }
        if (style.state != null) {
            state = new Label(style.state);
            addActor(state);
        }
    }

    public void start(WifiInfo info) {
        this.info = info;
        // Reset so a flag left by an earlier attempt neither blocks closing nor lets stale
        // callbacks act on this one.
        connecting = false;

        // Example: a stored network needs no password, and neither does an unstored one whose
        // security reads "open" in any letter case. Any other security string on an unstored
        // network shows the field.
        boolean needsPassword = !ExecutionContext.getWifiHandler().isWifiConfigured(info)
                && !"OPEN".equalsIgnoreCase(ExecutionContext.getWifiHandler().getWifiInfoSecurity(info));
        if (password != null) {
            // Cleared so a password typed for an earlier network is not sent to this one.
            password.setText("");
            password.setVisible(needsPassword);
        }
        if (passwordBackground != null) passwordBackground.setVisible(needsPassword);
        setState("");

        start("Conectar a " + info.SSID, new PopupCallback() {
            @Override
            public void onOk() {
                connect();
            }

            @Override
            public void onCancel() {
                connecting = false;
            }
        });

        // getStage is null while the popup is not on a stage, so focus is only set once it is.
        if (needsPassword && password != null && getStage() != null) getStage().setKeyboardFocus(password);
    }

    private void connect() {
        // The visibility chosen in start picks the connectTo overload, so a hidden field sends no
        // password even if it holds text.
        if (password != null && password.isVisible()) {
            ExecutionContext.getWifiHandler().connectTo(info, password.getText());
        } else {
            ExecutionContext.getWifiHandler().connectTo(info);
        }
        Gdx.input.setOnscreenKeyboardVisible(false);
        connecting = true;
        setState("Conectando...");
    }

    private void setState(String text) {
        if (state != null) state.setText(text);
    }

    /**
     * While connecting the popup stays open; OK closes it only through the CONNECTED state.
     */
    @Override
    public void close() {
        // Returns early while an attempt is in progress, so only the CONNECTED branch or a cancel
        // ends it.
        if (connecting) return;
        super.close();
    }

    @Override
    public void layout() {
        super.layout();

        if (password != null) {
            if (passwordBackground != null) {
                // The field is inset 15 on each side of its frame. A frame at x 100 and 300 wide
                // gives a field at x 115 and 270 wide, with the frame's y and height.
                password.setBounds(passwordBackground.getX() + 15, passwordBackground.getY(), passwordBackground.getWidth() - 30,
                        passwordBackground.getHeight());
            } else {
                // With no frame, the field is 60% of the popup's width and centred. A 500 by 300
                // popup with a preferred height of 40 gives a 300-wide field at (100, 130).
                password.setSize(getWidth() * 0.6f, password.getPrefHeight());
                password.setPosition((getWidth() - password.getWidth()) / 2f, (getHeight() - password.getHeight()) / 2f);
            }
        }
    }

    @Override
    public void onWiFiChange(final ConnectionState connectionState) {
        // Handler callbacks may come from another thread; actors change on the render thread
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable, so a cancel that lands between the post and the run
                // still silences the callback.
                if (!connecting) return;

                if (connectionState == ConnectionState.CONNECTED) {
                    connecting = false;
                    // The flag is cleared first because close returns early while it is set.
                    close();
                } else if (connectionState == ConnectionState.CONNECTING) {
                    setState("Conectando...");
                } else {
                    // Every state other than CONNECTED and CONNECTING shows as no connection.
                    setState("Sin conexión");
                }
            }
        });
    }

    @Override
    public void onWiFiScan(List<WifiInfo> conns) {
    }
}
