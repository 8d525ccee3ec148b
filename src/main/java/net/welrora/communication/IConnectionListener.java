/*
 * Callback that receives whether a connection is now established.
 */
package net.welrora.communication;

public interface IConnectionListener {

	public abstract void onConnectionChange(boolean isConnected);

}
