package net.welrora.android.videoplayer;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class DeveloperKey {

    /**
     * A placeholder value that is kept here, not read from configuration.
     */
    public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";

}
