/*
 * Keyboard widget that receives key ids from its keys and by default prints each id to standard
 * output.
 */
package net.welrora.ui.widgets.keyboard;

import java.util.ArrayList;

import net.welrora.ui.widgets.Widget;

public class KeyboardBase extends Widget implements KeyBase.KeyListener {

	public static class KeyboardStyle extends WidgetStyle{

	}
	
	protected ArrayList<KeyBase> keys;

	public KeyboardBase(WidgetStyle style) {
		super(style);
	}

	@Override
	public void onKey(String c) {
		System.out.println(c);
	}

}
