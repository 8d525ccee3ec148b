/*
 * Receives the current screen and section keys after navigation steps.
 */
package net.welrora.ui.navigation;

public interface INavigationListener {

	void onNavigation(String currentScreen, String currentSection);
}
