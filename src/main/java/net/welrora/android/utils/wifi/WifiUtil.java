/*
 * Static helper around WifiManager for switching Wi-Fi on and off, looking up, removing and adding
 * saved network configurations, and connecting. setApplicationContext must run first, because most
 * methods use the static wifiManager. The removeWifiConfiguration methods instead fetch their
 * manager through AndroidExecutionContext. Connection attempts report CONNECTING through
 * WifiChangeReceiver, and isOnline reads the state kept there. Saved configurations are matched by
 * the SSID wrapped in double quotes.
 */
package net.welrora.android.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

import net.welrora.communication.wifi.ConnectionState;
import net.welrora.communication.wifi.WifiInfo;
import net.welrora.os.android.AndroidExecutionContext;

public class WifiUtil {

    private static WifiManager wifiManager;
    private static Context context;

    /**
     * Stores both the context, which listAll uses to register its receiver, and the WifiManager
     * used by most other methods.
     */
    public static void setApplicationContext(Context appContext) {

        context = appContext;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static void disableWifi() {
        wifiManager.setWifiEnabled(false);
    }

    public static void enableWifi() {
        wifiManager.setWifiEnabled(true);
    }

    public static void saveConfiguration() {
        wifiManager.saveConfiguration();
    }

    public static boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public void listAll() {

        // The receiver unregisters itself once it has the results, so each call lists one scan.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Ibirapitá wifi", "scan result received");
                // The static WifiUtil.context is named explicitly, because the onReceive parameter
                // shadows the field.
                WifiUtil.context.unregisterReceiver(this);
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> scanResults = wifiManager.getScanResults();
                Log.i("Ibirapitá wifi", "scan result length " + scanResults.size());
                listResults(scanResults);

            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
    }

    public void listResults(List<ScanResult> scanResults) {
    }

    /**
     * True only when the last recorded state is CONNECTED; CONNECTING, DISCONNECTED or a
     * still-null state give false.
     */
    public static boolean isOnline() {
        return WifiChangeReceiver.getState() == ConnectionState.CONNECTED;
    }

    /**
     * The modes are checked from last to first, so EAP wins over PSK and PSK over WEP. For
     * example, "[WPA2-PSK-CCMP][ESS]" gives "PSK", and capabilities with none of the three give
     * "OPEN".
     */
    public static String getWifiInfoSecurity(WifiInfo wifiInfo) {
        String capabilities = wifiInfo.capabilities;
        String[] securityModes = {"WEP", "PSK", "EAP"};

        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (capabilities.contains(securityModes[i])) {
                return securityModes[i];
            }
        }
        return "OPEN";
    }

    /**
     * Looks the network up by SSID and removes it only when a saved configuration exists,
     * persisting the change with saveConfiguration. Any exception is swallowed, so a failure
     * leaves the saved networks unchanged without telling the caller.
     */
    public static void removeWifiConfiguration(ScanResult wifiInfo) {

        try {

            WifiManager wifiManager = (WifiManager) AndroidExecutionContext.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration conf = getWifiConfiguration(wifiInfo);
            if (null != conf) {
                wifiManager.removeNetwork(conf.networkId);
                saveConfiguration();
            }

        } catch (Exception ex) {

        }
    }

    public static void removeWifiConfiguration(WifiInfo wifiInfo) {

        try {
            WifiManager wifiManager = (WifiManager) AndroidExecutionContext.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration conf = getWifiConfiguration(wifiInfo);
            if (null != conf) {
                wifiManager.removeNetwork(conf.networkId);
                saveConfiguration();
            }
        } catch (Exception ex) {

        }
    }

    public static WifiConfiguration getWifiConfiguration(ScanResult wifiInfo) {
        if (null == wifiInfo)
            return null;
        return getWifiConfiguration(wifiInfo.SSID);
    }

    public static WifiConfiguration getWifiConfiguration(WifiInfo wifiInfo) {
        if (null == wifiInfo)
            return null;
        return getWifiConfiguration(wifiInfo.SSID);
    }

    /**
     * A null or empty SSID gives null. The SSID Home matches a saved entry stored as "\"Home\"".
     * An exception from getConfiguredNetworks is caught and also gives null.
     */
    public static WifiConfiguration getWifiConfiguration(String wifiSSID) {
        if (null == wifiSSID || wifiSSID.isEmpty())
            return null;
        try {
            for (WifiConfiguration conf : wifiManager.getConfiguredNetworks()) {
                if (null != conf && null != conf.SSID && conf.SSID.equals("\"" + wifiSSID + "\""))
                    return conf;
            }
        } catch (Exception ex) {

        }
        return null;
    }

    public static boolean isWifiConfigured(WifiInfo wifiInfo) {
        return getWifiConfiguration(wifiInfo) != null;
    }

    /**
     * Capabilities containing WPA (which covers WPA2) get a quoted pre-shared key. WEP gets the
     * quoted password in key slot 0 with the WEP40 group cipher. Anything else is set up as open,
     * with no key management.
     */
    public static void connectToWifi(WifiInfo wifiInfo, String password) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = "\"" + wifiInfo.SSID + "\"";

        if (wifiInfo.capabilities.contains("WPA")) {
            wifiConfig.preSharedKey = "\"" + password + "\"";
        } else if (wifiInfo.capabilities.contains("WEP")) {
            wifiConfig.wepKeys[0] = "\"" + password + "\"";
            wifiConfig.wepTxKeyIndex = 0;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        connectToWifi(wifiConfig);
    }

    public static void disconnectFromWifi() {
        wifiManager.disconnect();
    }

    /**
     * addNetwork may return -1; then nothing is enabled and the current connection stays as it
     * was, with no connecting state reported.
     */
    public static void connectToWifi(WifiConfiguration configuration) {
        int networkId = wifiManager.addNetwork(configuration);
        if (networkId == -1) return;
        // CONNECTING is reported both before and after the disconnect, enable and reconnect steps,
        // so listeners hear it twice per successful addNetwork.
        WifiChangeReceiver.connecting();
        wifiManager.disconnect();
        // Passing true asks the system to disable the other saved networks, so the device tries
        // only this one.
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
        WifiChangeReceiver.connecting();
    }
}
