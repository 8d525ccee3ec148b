/*
 * Monitors and controls the mobile-data connection on Android. Connectivity is the mobile
 * NetworkInfo's connected flag combined with an internetAccess flag that a background HTTP probe
 * keeps up to date. A separate timer pushes this combined value to the registered I3GListeners
 * every five seconds from construction. Data is enabled or disabled through TelephonyManager
 * methods looked up by reflection, and refresh schedules extra probes so a change shows up
 * quickly.
 */
package net.welrora.os.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.welrora.android.utils.wifi.WifiChangeReceiver;
import net.welrora.common.ExecutionContext;
import net.welrora.communication.I3GHandler;
import net.welrora.communication.I3GListener;
import net.welrora.communication.wifi.ConnectionState;
import net.welrora.data.servicetools.utils.WelroraHttpClient;
import net.welrora.os.data.dataaccess.Storage;

public class Android3GHandler implements I3GHandler {
	/**
	 * Fetched lazily on the first getNetwork call and reused after that.
	 */
	private ConnectivityManager manager = null;
	private ArrayList<I3GListener> connectionListeners=new ArrayList<I3GListener>();
	/**
	 * Periodic notifier started in the constructor with a 5000 ms delay and period, and never
	 * cancelled in this class.
	 */
	private Timer callbacksTimer=new Timer();
	/**
	 * Probe timer, which stays null until hasInternetAccess is first called and is replaced by
	 * startInternetCheckTimer.
	 */
	private Timer timer = null;
	private String internet_access_test_site = null;
	/**
	 * Optimistic starting value, so a fresh handler reports connected as soon as mobile data is
	 * up.
	 */
	private boolean internetAccess = true;

	public Android3GHandler() {
		callbacksTimer.schedule(new TimerTask() {
			public void run() 
			{
				inform3GListeners();
			}
		}, 5000, 5000);
	}

	public boolean isConnected() {
			NetworkInfo info=getNetwork();			
			// The first call to hasInternetAccess starts the probe timer; until a probe finishes,
			// internet access is assumed true.
			return info != null ? getNetwork().isConnected() && hasInternetAccess() : false; 
	}
	
	private NetworkInfo getNetwork()
	{
		try {
			if (manager == null)
				manager = (ConnectivityManager)AndroidExecutionContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE); 
			// Any failure, such as a missing context or service, yields null, which callers read
			// as disconnected or unavailable.
			return manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		} catch(Exception e) {
			return null;
		}
	}
	
	@Override
	public void disconnect() {
		NetworkInfo info = getNetwork();
	}

	@Override
	public void enable() {
		setMobileDataState(true);
	}

	@Override
	public void disable() {
		setMobileDataState(false);
	}
	
	@Override
	public boolean isEnabled() {
		return getMobileDataState();
	}

	@Override
	public ConnectionState getState() {
		return isConnected() ? ConnectionState.CONNECTED
				: ConnectionState.DISCONNECTED;
	}
	
	public void inform3GListeners()
	{
		// This runs on the notifier, probe and refresh Timer threads as well as on the caller's
		// thread, so listeners can be called off the UI thread.
		boolean enabled = isConnected();
    	for(I3GListener listener : connectionListeners)
    	{
    		listener.on3gStateChange(enabled);
    	}
	}
	
	@Override
	public void add3GListener(I3GListener listener) {
		connectionListeners.add(listener);
	}

	@Override
	public void remove3GListener(I3GListener listener) {
		connectionListeners.remove(listener);

	}
	
	@Override
	public boolean is3GListener(I3GListener listener) {
		if(connectionListeners == null)
			return false;
		return connectionListeners.contains(listener);
	}
	
	@Override
	public boolean isAvailable()
	{
		// Needs both a mobile NetworkInfo and a SIM in the ready state, and does not check whether
		// the connection is up.
		return getNetwork() != null && getSimState() == TelephonyManager.SIM_STATE_READY;
	}
	
	public int getSimState()
	{
		return ((TelephonyManager)AndroidExecutionContext.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
	}

	/**
	 * Invokes setDataEnabled, found by reflection on the TelephonyManager's runtime class. Any
	 * failure, including a missing method or a denied permission, is printed and otherwise
	 * ignored, so callers get no signal that the change did not happen.
	 */
	public void setMobileDataState(boolean mobileDataEnabled){
		try {
			TelephonyManager 	
			telephonyService = (TelephonyManager) AndroidExecutionContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);

			Method setDataEnabled = telephonyService.getClass().getDeclaredMethod("setDataEnabled", Boolean.TYPE);
			
			if (null != setDataEnabled) {
				setDataEnabled.invoke(telephonyService, mobileDataEnabled);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads getDataEnabled in the same way, and any failure reports false, which looks the same as
	 * data being off.
	 */
	public boolean getMobileDataState(){
		try {
			TelephonyManager telephonyService = (TelephonyManager) AndroidExecutionContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	
			Method getDataEnabled = telephonyService.getClass().getDeclaredMethod("getDataEnabled");
		
			if (null != getDataEnabled) {
				return (Boolean) getDataEnabled.invoke(telephonyService);
			}
		} catch (Exception ex) { 
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean canManage() {
		try {
			int res=AndroidExecutionContext.getContext().checkCallingOrSelfPermission(android.Manifest.permission.CHANGE_NETWORK_STATE);
			return res == PackageManager.PERMISSION_GRANTED;
		} catch(Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public void showNativeSettings() {
		try{
	    	// The data_usage_package option picks the screen: internal or empty opens the system
	    	// data-usage settings activity, and any other value is opened as an application id.
	    	String dataUsageApp = net.welrora.os.data.dataaccess.Storage.Options().getString("data_usage_package", "internal");
	    	if("internal".equals(dataUsageApp) || dataUsageApp.isEmpty())
	    	{	    	
		    	Intent intent = new Intent();
		    	intent.setComponent(new ComponentName("com.android.settings","com.android.settings.Settings$DataUsageSummaryActivity"));
				// FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	AndroidExecutionContext.getContext().startActivity(intent);
	    	}
	    	else
	    	{
	    		ExecutionContext.getContentResolver().openApplication(dataUsageApp);
	    	}
			
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	}
	
	@Override
	public boolean hasInternetAccess() {
		if(timer == null)
			startInternetCheckTimer();
		return internetAccess;
	}
	
	/**
	 * The frequency option is in seconds; the default of 10 gives a 10000 ms period. A value of
	 * zero or less disables probing, so hasInternetAccess keeps returning its last value.
	 */
	private void startInternetCheckTimer()
	{
		int delay = net.welrora.os.data.dataaccess.Storage.Options().getInteger("mobile_internet_access_test_frequency", 10)*1000;
		if (delay<=0)
			return;			
		// Cancelling the running probe timer means a restart never leaves two probes running, and
		// the zero initial delay makes the first probe run at once.
		if (timer!=null)
		{
			timer.cancel();
			timer=null;
		}
		timer = new Timer();
		timer.schedule(new InternetAccessTask(), 0, delay);
	}
	
	@Override
	public void resetInternetAccessTimer()
	{
		// Restarts the probes with the current frequency option, then pushes the present state
		// without waiting for the notifier.
		startInternetCheckTimer();
		inform3GListeners();
	}
		
	private class InternetAccessTask extends TimerTask
    {
        public void run()
        {
        	NetworkInfo info = getNetwork();
        	// No probe runs while mobile data is down, so internetAccess keeps its last value.
        	if(info != null && info.isConnectedOrConnecting())
        	{
	        	// Stays false when the request throws, so any network error counts as no internet
	        	// access.
	        	boolean newResult = false;
	        	try
	        	{
	        		WelroraHttpClient client = new WelroraHttpClient();
			    	client.setUserAgent("Launcher/1.0.0 (Android; es-ES) Tableta OS - Plan");
			    	// The site and verification text are re-read on every probe, so option changes
			    	// apply from the next run.
			    	internet_access_test_site = Storage.Options().getString("mobile_internet_access_test_site", "http://api.tableta.example/prod/index.html");
			    	String verificationString = net.welrora.os.data.dataaccess.Storage.Options().getString("mobile_internet_access_verification_string", "");
			    	// With no verification text the probe only checks that the site exists.
			    	// Otherwise the response body must contain that text.
			    	if(verificationString == null || verificationString.isEmpty())
			    		newResult = client.exists(internet_access_test_site, false);
			    	else
			    		newResult = client.get(internet_access_test_site, false).getContent().contains(verificationString);
	        	}
	        	catch(Exception ex){}
	        	
	        	// Only a real change updates the flag and calls WifiChangeReceiver.inform(), but
	        	// listeners are informed after every probe.
	        	if(newResult != internetAccess)
	        	{
	        		internetAccess = newResult;
	        		WifiChangeReceiver.inform();
	        	}
	        	inform3GListeners();
        	}
        }
    }

	@Override
	public boolean canChange3gState() {
		boolean permissionGranted = false;
		// Checks MODIFY_PHONE_STATE, whereas canManage checks CHANGE_NETWORK_STATE.
		if (AndroidExecutionContext.getContext().checkCallingOrSelfPermission(android.Manifest.permission.MODIFY_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			permissionGranted = true;
		}
		return permissionGranted;
	}

	@Override
	public void refresh() {
		// Gives an immediate update with the values currently known, before the scheduled probes
		// run.
		inform3GListeners();

		// Extra probes at 0.5 s and 2.5 s, then a listener update at 3.5 s, pick up a state change
		// soon after a refresh. The last task, which runs after the probes, ends the Timer thread.
		final Timer refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {
			public void run()
			{
				inform3GListeners();
				refreshTimer.cancel();
			}
		}, 3500);
		
		refreshTimer.schedule(new InternetAccessTask(), 500);
		refreshTimer.schedule(new InternetAccessTask(), 2500);

		
	}
}
