/*
 * Contract for controlling a mobile data connection: turning it on or off, checking connection and
 * internet access, reading its ConnectionState and opening the native settings.
 */
package net.welrora.communication;

import net.welrora.communication.wifi.ConnectionState;

public interface I3GHandler {

	public abstract void remove3GListener(I3GListener listener);

	public abstract boolean is3GListener(I3GListener listener);

	public abstract boolean isEnabled();

	public abstract boolean canChange3gState();

	public abstract void enable();

	public abstract void disable();

	public abstract boolean hasInternetAccess();

	public abstract void resetInternetAccessTimer();
	
	public abstract boolean isConnected();

	public abstract void disconnect();

	public abstract boolean isAvailable();

	public abstract ConnectionState getState();

	/**
	 * Registered listeners can be checked with is3GListener and dropped with remove3GListener.
	 */
	public abstract void add3GListener(I3GListener listener);
	
	public abstract void showNativeSettings();

	/**
	 * forces a status refresh
	 */
	public abstract void refresh();
	
	public abstract boolean canManage();

}
