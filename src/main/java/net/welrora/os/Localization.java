/*
 * Thin static front for the common Localization class. initialize builds a LocalizationManager
 * from a language key and skin name and installs it, and the remaining methods forward each call
 * unchanged.
 */
package net.welrora.os;

import net.welrora.common.lang.LocalizationManager;

/**
 * Wrapper para la clase Localization
 */
public class Localization {

    public static void initialize(String languageKey, String skinName) {
        LocalizationManager loc = new LocalizationManager(languageKey,skinName);
        net.welrora.common.lang.Localization.initialize(loc);
    }
	
	public static void changeLocale(String languageKey) {
		net.welrora.common.lang.Localization.changeLocale(languageKey);
	}
	
	public static void changeSkinName(String skinName) {
		net.welrora.common.lang.Localization.changeSkinName(skinName);
	}
	
	public static String getText(String key) {
		return net.welrora.common.lang.Localization.getText(key);
	}
	
	/**
	 * Forwards the key together with the extra arguments to the common getText overload.
	 */
	public static String getText(String key, Object... objects) {
		return net.welrora.common.lang.Localization.getText(key, objects);
	}
	
	public static boolean needsRefresh() {
		return net.welrora.common.lang.Localization.needsRefresh();
	}
	
	public static void refresh()
	{
		net.welrora.common.lang.Localization.refresh();
	}
	
}
