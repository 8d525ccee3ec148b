/*
 * Static front for one shared LocalizationManager: initialize must run before any other call,
 * which then forwards to the stored manager. Locale and skin changes only mark the manager as
 * changed, so callers check needsRefresh and then call refresh to reload the texts.
 */
package net.welrora.common.lang;

import net.welrora.common.instrumentation.Log;

public class Localization {
	
	
	private static LocalizationManager _manager;
    
    public static void initialize(LocalizationManager manager){
		_manager = manager;
	}
	
	/**
	 * Logs an error instead of forwarding when either the manager or the language is null.
	 */
	public static void changeLocale(String language) {
		if (_manager != null && language != null)
			_manager.changeLocale(language);
		else
			Log.error("Localization has not been initialized");
	}
	
	public static String getLanguage() {
		return _manager.getLanguage();
	}
	
	/**
	 * Unlike changeLocale, a null skin or a missing manager is ignored without logging.
	 */
	public static void changeSkinName(String skin) {
		if (_manager != null && skin != null)
			_manager.changeSkin(skin);
	}
	
	public static String getText(String key) {
		return _manager.getText(key);
	}
	
	public static String getText(String key, Object... para) {
		return _manager.getText(key, para);
	}
	
	/**
	 * checks if localized texts need to be refreshed
	 * @return true if locale or skin has changed
	 */
	public static boolean needsRefresh() {
		return (_manager.skinChanged() || _manager.localeChanged());
	}

	public static void refresh() {
		_manager.refresh();
	}
	
	public static void setTestMode(boolean mode) {
		_manager.setTestMode(mode);		
	}

}
