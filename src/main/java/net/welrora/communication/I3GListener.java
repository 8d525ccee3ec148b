/*
 * Callback that receives the mobile data enabled flag on a state change.
 */
package net.welrora.communication;

public interface I3GListener {

	public abstract void on3gStateChange(boolean isEnabled);

}
