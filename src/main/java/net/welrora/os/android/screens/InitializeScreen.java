/*
 * Android initialize screen that builds this package's InitializeSection, bound to itself.
 */
package net.welrora.os.android.screens;

public class InitializeScreen extends net.welrora.os.screens.InitializeScreen {
	
	@Override
	protected InitializeSection getInitializeSection() {
		return new InitializeSection(this);
	}	
}
