/*
 * Holds a section key and screen key, set together as one target.
 */
package net.welrora.ui.navigation;

public interface IPasswordHandler {
	
	void setNavigationTarget(String sectionKey, String screenKey);

	String getSectionKey();

	String getScreenKey();

}
