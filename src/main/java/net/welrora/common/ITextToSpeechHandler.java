package net.welrora.common;

import net.welrora.ui.widgets.Widget;

/**
 * Interface to handle multiplatform Text to Speech handling (reading)
 */
public interface ITextToSpeechHandler {

    void initialize();
    /**
     * Reads text for the widget that requested it; isLastObject tells whether a widget made the
     * most recent request.
     */
    void read(String text, Widget callerWidget);
    void clear();
    boolean isInitialized();
    boolean isLastObject(Widget widget);
    void setEnabled(boolean isChecked);
    boolean isEnabled();
}
