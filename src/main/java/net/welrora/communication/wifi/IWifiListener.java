/*
 * Callbacks for Wi-Fi connection state changes and for the networks found by a scan.
 */
package net.welrora.communication.wifi;

import java.util.List;

public interface IWifiListener {

	void onWiFiChange(ConnectionState state);

	void onWiFiScan(List<WifiInfo> conns);

}
