/*
 * Android subclass of the messages section that only forwards its screen.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.screens.ScreenBase;

public class MessagesSection extends net.welrora.os.screens.MessagesSection {

	public MessagesSection(ScreenBase screen) {
		super(screen);
	}
}
