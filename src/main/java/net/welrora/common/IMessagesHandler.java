/*
 * Shows user-facing messages and popups: toasts, error, success, Wi-Fi, sound and attention
 * messages, confirmations, a free-space prompt, the terms of service and a connection type
 * chooser. The error, success, Wi-Fi, sound and attention kinds each come in two overloads, one
 * with a PopupCallback and one without. The confirmation, space, terms and connection popups exist
 * only with a callback, and hideMessage closes the current message.
 */
package net.welrora.common;

import net.welrora.ui.popups.BasePopup;
import net.welrora.ui.popups.SpacePopup;
import net.welrora.ui.widgets.SelectConnectionPopup;

/**
 * Interface to show messages to the user
 */
public interface IMessagesHandler {

    void showToast(String message, int duration);

    void showErrorMessage(String message);

    public void showErrorMessage(String message, BasePopup.PopupCallback callback);

    public void showSuccessMessage(String message);

    public void showSuccessMessage(String message, BasePopup.PopupCallback callback);

    void showWiFiMessage(String message);

    void showWiFiMessage(String message, BasePopup.PopupCallback callback);

    void showSoundMessage(String message);

    void showSoundMessage(String message, BasePopup.PopupCallback callback);

    void showAttentionMessage(String message);

    public void showAttentionMessage(String message, BasePopup.PopupCallback callback);

    void showConfirmation(String message, BasePopup.PopupCallback callback);

    void showWifiConfirmation(String message, BasePopup.PopupCallback callback);

    /**
     * Takes the required space as a string and reports the choice through SpacePopup's own
     * callback type rather than PopupCallback.
     */
    void showSpaceMessage(String requiredSpace, SpacePopup.SpacePopupCallback callback);

    void showTOS(BasePopup.PopupCallback callback);

    void hideMessage();

	/**
	 * Reports the chosen connection through SelectConnectionPopup's own callback type.
	 */
	void showConnectionTypePopup(SelectConnectionPopup.ConnectionPopupCallback callback);
}
