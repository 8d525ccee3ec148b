/*
 * Contract for managing Wi-Fi: scanning and listing networks as WifiInfo, connecting with or
 * without a password, handling saved configurations, and reporting the ConnectionState and
 * internet access. Listeners added through addWifiListener receive state and scan callbacks until
 * removed.
 */
package net.welrora.communication.wifi;

import java.util.List;

public interface IWifiHandler {

	public abstract List<WifiInfo> getConnections();
	
	public abstract boolean isConnected();
	
	public abstract boolean isConnecting();

	public abstract boolean isWifiConfigured(WifiInfo info);
	
	public abstract void removeWifiConfiguration(WifiInfo info);

	public abstract void connectTo(WifiInfo info);
	
	public abstract void connectTo(WifiInfo info, String password);
	
	public abstract String getWifiInfoSecurity(WifiInfo info);
	
	public abstract WifiInfo getCurrentWifiInfo();

	public abstract ConnectionState getState();

	public abstract void disconnect();

	public abstract void addWifiListener(IWifiListener listener);

	public abstract void removeWifiListener(IWifiListener listener);

	public abstract boolean hasInternetAccess();

	public abstract void scan();

	public abstract void enable();

	public abstract void disable();

	public abstract boolean isEnabled();

}
