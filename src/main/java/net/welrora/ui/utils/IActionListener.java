/*
 * Single-method callback interface; implementers supply the no-argument onDone.
 */
package net.welrora.ui.utils;

public interface IActionListener {
	
	public void onDone();
}
