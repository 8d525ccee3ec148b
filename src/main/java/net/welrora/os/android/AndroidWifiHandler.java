/*
 * Implements the Wi-Fi interface by delegation. WifiUtil handles the radio and saved networks,
 * WifiScanReceiver the scan results, and WifiChangeReceiver the connection state. The constructor
 * gives WifiUtil the context, registers both receivers and reads the state once. Listeners are
 * added to both receivers, so each one hears both scans and state changes.
 */
package net.welrora.os.android;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

import net.welrora.android.utils.wifi.WifiChangeReceiver;
import net.welrora.android.utils.wifi.WifiScanReceiver;
import net.welrora.android.utils.wifi.WifiUtil;
import net.welrora.common.ExecutionContext;
import net.welrora.communication.wifi.ConnectionState;
import net.welrora.communication.wifi.IWifiHandler;
import net.welrora.communication.wifi.IWifiListener;
import net.welrora.communication.wifi.WifiInfo;

/**
 * Wi-Fi handler over WifiUtil and the scan and connection receivers, which it registers at run
 * time.
 */
public class AndroidWifiHandler implements IWifiHandler {

	public AndroidWifiHandler(Context context) {
		WifiUtil.setApplicationContext(context);
		context.registerReceiver(new WifiScanReceiver(context), new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		context.registerReceiver(new WifiChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// The state stays null until the first broadcast; it is read once now.
		WifiChangeReceiver.updateState(context);
	}

	@Override
	public List<WifiInfo> getConnections() {
		return WifiScanReceiver.getConnections();
	}

	@Override
	public boolean isConnected() {
		// Connected means WifiUtil reports being online; the state held by WifiChangeReceiver is
		// not consulted.
		return WifiUtil.isOnline();
	}

	@Override
	public boolean isConnecting() {
		// Only the CONNECTING state counts, so an established connection reports false here.
		return WifiChangeReceiver.getState() == ConnectionState.CONNECTING;
	}

	@Override
	public boolean isWifiConfigured(WifiInfo info) {
		return WifiUtil.isWifiConfigured(info);
	}

	@Override
	public void removeWifiConfiguration(WifiInfo info) {
		WifiUtil.removeWifiConfiguration(info);
	}

	/**
	 * A configured network connects with its saved configuration; any other is taken as open.
	 */
	@Override
	public void connectTo(WifiInfo info) {
		// A null configuration means the network has not been saved, so it is joined with an empty
		// password.
		WifiConfiguration configuration = WifiUtil.getWifiConfiguration(info);
		if (configuration != null)
			WifiUtil.connectToWifi(configuration);
		else
			WifiUtil.connectToWifi(info, "");
	}

	@Override
	public void connectTo(WifiInfo info, String password) {
		// The given password is used even when the network is already saved, unlike the
		// one-argument connectTo.
		WifiUtil.connectToWifi(info, password);
	}

	@Override
	public String getWifiInfoSecurity(WifiInfo info) {
		return WifiUtil.getWifiInfoSecurity(info);
	}

	@Override
	public WifiInfo getCurrentWifiInfo() {
		return WifiScanReceiver.getCurrentWifiInfo();
	}

	@Override
	public ConnectionState getState() {
		return WifiChangeReceiver.getState();
	}

	@Override
	public void disconnect() {
		WifiUtil.disconnectFromWifi();
	}

	@Override
	public void addWifiListener(IWifiListener listener) {
		WifiChangeReceiver.addListener(listener);
		WifiScanReceiver.addListener(listener);
	}

	@Override
	public void removeWifiListener(IWifiListener listener) {
		WifiChangeReceiver.removeListener(listener);
		WifiScanReceiver.removeListener(listener);
	}

	/**
	 * Wi-Fi has no probe of its own: a Wi-Fi connection counts as access, otherwise the mobile
	 * handler's probe answers.
	 */
	@Override
	public boolean hasInternetAccess() {
		// The mobile handler is asked only when Wi-Fi is not connected, because the condition
		// short-circuits.
		return isConnected() || ExecutionContext.get3GHandler().hasInternetAccess();
	}

	@Override
	public void scan() {
		WifiScanReceiver.scan();
	}

	@Override
	public void enable() {
		WifiUtil.enableWifi();
	}

	@Override
	public void disable() {
		WifiUtil.disableWifi();
	}

	@Override
	public boolean isEnabled() {
		return WifiUtil.isWifiEnabled();
	}
}
