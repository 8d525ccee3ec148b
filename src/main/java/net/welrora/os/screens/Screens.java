/*
 * String constants naming the initialize and main screens.
 */
package net.welrora.os.screens;

public class Screens {
    public static final String INITIALIZE = "initialize";
    public static final String MAIN = "main";
}
