/*
 * Registers screens by key and switches between them; NavigationHandler reads the sections handler
 * again after each screen switch.
 */
package net.welrora.ui.navigation;

import net.welrora.common.IMessagesHandler;
import net.welrora.ui.screens.ScreenBase;

public interface IScreensHandler {

	void addScreen(String key, ScreenBase screen);

	void gotoScreen(String key);

	IMessagesHandler getScreen();

	ISectionsHandler getCurrentSectionsHandler();

	void disposeScreens();

}
