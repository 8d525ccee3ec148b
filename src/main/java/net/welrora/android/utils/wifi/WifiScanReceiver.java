/*
 * Turns Wi-Fi scan broadcasts into WifiInfo lists and pushes them to registered listeners. The
 * constructor stores the WifiManager in a static field, so an instance must be built before the
 * static scan() or getCurrentWifiInfo are called. scan() requests a scan, and the system later
 * delivers the results to onReceive, which converts them, caches them in static fields and calls
 * inform. getCurrentWifiInfo combines the current connection with the last cached scan to find its
 * signal strength.
 */
package net.welrora.android.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welrora.communication.wifi.IWifiListener;
import net.welrora.communication.wifi.WifiInfo;

public class WifiScanReceiver extends BroadcastReceiver {

    private static Map<Integer, IWifiListener> listeners = new HashMap<Integer, IWifiListener>();
    private static WifiManager wifiManager;
    /**
     * Raw results of the last scan; null until the first onReceive, which getCurrentWifiInfo
     * checks for.
     */
    private static List<ScanResult> scanResults;

    /**
     * Replaced by a new list on every scan broadcast, so getConnections returns null until the
     * first scan arrives.
     */
    public static List<WifiInfo> wifiList;

    public WifiScanReceiver(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Ibirapitá wifi", "wifi scan received");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        scanResults = wifiManager.getScanResults();

        Log.i("Ibirapitá wifi", "scan result length " + scanResults.size());

        wifiList = new ArrayList<WifiInfo>();
        for (ScanResult result : scanResults) {
            int maxQuality = 100;
            // With 100 levels, calculateSignalLevel maps the RSSI in dBm to a value from 0 to 99.
            // The scan entry passes -1 as the last argument, where getCurrentWifiInfo passes the
            // configured network id.
            int signalStrength = WifiManager.calculateSignalLevel(result.level, maxQuality);
            wifiList.add(new WifiInfo(result.SSID, result.BSSID, result.capabilities, signalStrength, result.frequency, -1));
        }
        inform(wifiList);
    }

    public static List<WifiInfo> getConnections() {
        return wifiList;
    }

    public static boolean scan() {
        return wifiManager.startScan();
    }

    public static void addListener(IWifiListener listener) {
        if (!listeners.containsKey(listener.hashCode()))
            listeners.put(listener.hashCode(), listener);
    }

    public static void removeListener(IWifiListener listener) {
        if (listeners.containsKey(listener.hashCode()))
            listeners.remove(listener.hashCode());
    }

    private static void inform(List<WifiInfo> wifiInfoList) {
        for (IWifiListener listener : listeners.values()) {
            if (null != listener) {
                try {
                    listener.onWiFiScan(wifiInfoList);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * The connection SSID is compared with its double quotes stripped, so "\"Home\"" matches a
     * scan result named Home. Strength stays 100 when no scan is cached or no result matches. The
     * returned WifiInfo keeps the quoted SSID, empty capabilities and frequency 0.
     */
    public static WifiInfo getCurrentWifiInfo() {
        android.net.wifi.WifiInfo connectionInfo = wifiManager.getConnectionInfo();

        if (null == connectionInfo)
            return null;

        int signalStrength = 100;
        if (null != scanResults)
            for (ScanResult result : scanResults) {
                if (null != result && null != result.SSID && null != connectionInfo.getSSID())
                    if (result.SSID.equals(connectionInfo.getSSID().replace("\"", ""))) {
                        int maxQuality = 100;
                        signalStrength = WifiManager.calculateSignalLevel(result.level, maxQuality);
                        break;
                    }
            }
        return new WifiInfo(connectionInfo.getSSID(), connectionInfo.getBSSID(), "", signalStrength, 0, connectionInfo.getNetworkId());
    }
}
