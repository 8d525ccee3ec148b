/*
 * Tracks whether the active network is a connected Wi-Fi link and pushes that state to registered
 * listeners. On each connectivity broadcast, onReceive recomputes the state with updateState and
 * then calls inform. When the active network is mobile data and connected, it also resets the 3G
 * handler's internet access timer. connecting() lets other code report CONNECTING before the
 * system broadcast arrives. The state and the listener map are static, so every receiver instance
 * and every caller shares them.
 */
package net.welrora.android.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.welrora.common.ExecutionContext;
import net.welrora.communication.wifi.ConnectionState;
import net.welrora.communication.wifi.IWifiListener;

public class WifiChangeReceiver extends BroadcastReceiver {

    /**
     * Keyed by hashCode, so addListener ignores a second listener whose hashCode equals one
     * already stored.
     */
    private static Map<Integer, IWifiListener> listeners = new HashMap<Integer, IWifiListener>();
    /**
     * Stays null until updateState or connecting first runs, so getState can return null before
     * any broadcast.
     */
    private static ConnectionState  currentState;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Ibirapitá wifi", "wifi change received");
        WifiChangeReceiver.updateState(context);
        WifiChangeReceiver.inform();
        
        if(is3gConnected(context)){
            ExecutionContext.get3GHandler().resetInternetAccessTimer();
        }
    }

    /**
     * Only a connected Wi-Fi network gives CONNECTED, and that path calls
     * WifiUtil.saveConfiguration, which needs WifiUtil.setApplicationContext to have run. Any
     * other case, including connected mobile data, gives DISCONNECTED.
     */
    public static ConnectionState updateState(Context context) {
        if (isConnected(context)) {
            currentState = ConnectionState.CONNECTED;
            WifiUtil.saveConfiguration();
        } else
            currentState = ConnectionState.DISCONNECTED;
        return currentState;
    }

    /**
     * A null active network (no connectivity at all) gives false.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if(activeNetwork !=null){
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                return activeNetwork.isConnected();
            }
        }
        return false;
    }

    private static boolean is3gConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if(activeNetwork !=null){
            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                return activeNetwork.isConnected();
            }
        }
        return false;
    }

    public static void connecting() {
        currentState = ConnectionState.CONNECTING;
        WifiChangeReceiver.inform();
    }

    public static void addListener(IWifiListener listener) {
        if (!listeners.containsKey(listener.hashCode()))
            listeners.put(listener.hashCode(), listener);
    }

    public static void removeListener(IWifiListener listener) {
        if (listeners.containsKey(listener.hashCode()))
            listeners.remove(listener.hashCode());
    }

    public static ConnectionState getState() {
        return currentState;
    }

    /**
     * Each listener receives the current state, and an exception from one listener is swallowed so
     * the rest are still notified.
     */
    public static void inform() {
        for (IWifiListener listener : listeners.values()) {
            if (null != listener) {
                try {
                    listener.onWiFiChange(WifiChangeReceiver.getState());
                } catch (Exception ex) {
                }
            }
        }
    }
}
