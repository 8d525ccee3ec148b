/*
 * Android subclass of the books section that only forwards its screen to the base.
 */
package net.welrora.os.android.screens;

import net.welrora.ui.screens.ScreenBase;

public class BooksSection extends net.welrora.os.screens.BooksSection {

	public BooksSection(ScreenBase screen) {
		super(screen);
	}
}
