/*
 * Android subclass of the books main section that only forwards its screen.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.screens.ScreenBase;

public class BooksMainSection extends net.welrora.os.screens.BooksMainSection{

	public BooksMainSection(ScreenBase screen) {
		super(screen);
	}
}
