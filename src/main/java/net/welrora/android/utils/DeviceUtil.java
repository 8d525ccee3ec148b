/*
 * Collects device identifiers and build details into a DeviceInformation record, and offers small
 * helpers for vibration, storage space and the Wi-Fi MAC address. getDeviceData takes everything
 * from the shared execution context and reads build properties through a reflective lookup that
 * falls back to given defaults. The MAC helper keeps the last known address in settings, so a
 * later lookup that finds none can still report it.
 */
package net.welrora.android.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Collections;

import net.welrora.os.android.AndroidExecutionContext;
import net.welrora.os.data.dataaccess.Storage;

public class DeviceUtil {
		
	public static class DeviceInformation
	{
		// Android ID.
		public String androidID;
		// Flash serial number.
		public String flashSerialNumber;
		// GetDeviceId() from Telephony manager.
		public String deviceIMEI;
		// GetSubscriberId() from Telephony manager.
		public String deviceIMSI;
		// Serial number.
		public String deviceSN;
		// Mac address.
		public String deviceMAC;
		
		// UDID
		public String UDID;
		
		public String product;
		public String model;
		public String brand;
		public String manufacturer;
		public String apiLvl;
		
		/**
		 * Boxed, but the constructor sets it to false, so it is never null after construction.
		 */
		public Boolean isEmulator;
		
		public DeviceInformation()
		{
			this.isEmulator = false;
		}
	}
	
	public static DeviceInformation getDeviceData()
	{
		Context context = AndroidExecutionContext.getContext();
		
		DeviceInformation data = new DeviceInformation();
		
		// Without a context every field except isEmulator stays null.
		if (context != null)
		{
			data.androidID = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			
			data.UDID = data.androidID;
			
			// Fall back to a random id when the Android ID is missing or known to be shared.
			if (data.UDID == null || data.UDID.equals("9774d56d682e549c") || data.UDID.length() < 15)
			{
				// The fallback is 64 random bits in hex, drawn anew on each call because it is not
				// stored; hex drops leading zeros, so it can be shorter than 16 digits.
				SecureRandom random = new SecureRandom();
				data.UDID = new BigInteger(64,random).toString(16);
				
			}
			
			// Get IMEI.
			TelephonyManager telephonyManager = 
			   (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			
			data.deviceIMEI = telephonyManager.getDeviceId();
			data.deviceIMSI = telephonyManager.getSubscriberId();
			
			data.flashSerialNumber = getSystemProperties(context, "ro.serialno", "Unknown");
			
			try
			{
				WifiManager manager = (WifiManager) AndroidExecutionContext.getContext().getSystemService(Context.WIFI_SERVICE);
				// getMacAddress catches its own errors and returns N/A, so this catch only sees
				// failures from the Wi-Fi service lookup.
				data.deviceMAC = getMacAddress();
			}
			catch(Exception e)
			{
				data.deviceMAC = "N/A";
			}
			
			
			
			// If this is the emulator.
			if (data.deviceIMEI != null && 
			    data.deviceIMEI.compareTo("000000000000000") == 0)
			{
				// An all-zero IMEI marks the device as an emulator.
				data.isEmulator = true;
			}
			
			// Check if device has phone.
			if (data.isEmulator || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
			{
				// Emulators also take this path, so their serial becomes the all-zero IMEI.
				data.deviceSN = data.deviceIMEI; // If this is a phone.
			}
			else
			{
				// "Unknown" is the default passed for ro.serialno above, so both strings must
				// match; a device with no phone and no serial gets fifteen zeros.
				if (data.flashSerialNumber != null && data.flashSerialNumber.equals("Unknown") != true)
				{
					data.deviceSN = data.flashSerialNumber;
				}
				else
				{
					data.deviceSN = "000000000000000";
				}
			}
			
			// Product and build properties.
			data.product = Build.PRODUCT;
			
			data.model = getSystemProperties(context, "ro.product.model", "unknown");
			data.brand = getSystemProperties(context, "ro.product.brand", "unknown");
			data.manufacturer = getSystemProperties(context, "ro.product.manufacturer", "unknown");
			// The API level default is "Unknown", unlike the lowercase default used for the three
			// product fields.
			data.apiLvl = getSystemProperties(context, "ro.build.version.sdk", "Unknown");

		}
		
		// Return collected data.
		return data;
	}
	
	private static String getSystemProperties(Context context, String key, String defaultValue)
	{
		String prop;
		try
		{
			ClassLoader cl = context.getClassLoader();
			// SystemProperties is not in the public SDK, so it is loaded by name and its static
			// get(String, String) is called through reflection; any failure, including a missing
			// class or method, returns defaultValue.
			Class SystemProperties = cl.loadClass("android.os.SystemProperties");
			//Parameters Types
			@SuppressWarnings("rawtypes")
			Class[] paramTypes= new Class[2];
			paramTypes[0]= String.class;
			paramTypes[1]= String.class;
			Method get = SystemProperties.getMethod("get", paramTypes);
			//Parameters
			Object[] params= new Object[2];
			params[0]= new String(key);
			params[1]= new String(defaultValue);
			// For a static method invoke ignores its first argument, so passing the class object
			// works.
			prop = (String) get.invoke(SystemProperties, params);
		}
		catch(Exception e)
		{
			prop = defaultValue;
		}
		
		return prop;
	}
	
	public static void vibrate(Activity activity, int duration) 
    {
    	Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    	
    	// The duration is in milliseconds.
    	v.vibrate(duration);
    }
	
	public static boolean externalMemoryAvailable() {
			String state = Environment.getExternalStorageState();
			// Only a read-write mount counts; a read-only mount gives false.
			return state.equals(Environment.MEDIA_MOUNTED)?true:false;
}

	public static float getAvailableFreeSpacePercentage() {
    	// Both sizes are floats, so there is no integer truncation: 2e9 free of 8e9 total gives
    	// 0.25 × 100 = 25.
    	return (getAvailableInternalMemorySize() / getTotalInternalMemorySize()) * 100;
    }
	
    public static float getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Bytes are block count times block size, so 500000 blocks of 4096 bytes give 2048000000.
        return availableBlocks * blockSize;
    }

    public static float getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }
    
	public static String getMacAddress()
	{
		try {
		    String interfaceName = "wlan0";
		    String addr = "N/A";
		    for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
		        // Only the wlan0 interface is read; every other interface is skipped.
		        if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;

		        byte[] mac = intf.getHardwareAddress();
		        // An interface without a hardware address leaves addr at N/A.
		        if (mac==null) break;

		        StringBuilder buf = new StringBuilder();
		        // Bytes are written as unpadded hex, so {0x0A, 0x1B} becomes "a:1b"; the trailing
		        // colon is removed next.
		        for (byte aMac : mac) buf.append(Integer.toHexString(aMac & 0xFF) + ":");
		        if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
		        addr = buf.toString();
		    }
		    String current_mac = Storage.Settings().getString("mac", "N/A");
		    
		    if(current_mac.equals(addr) == false)
		    {
		    	// A fresh address replaces the stored one, but N/A never overwrites a known
		    	// address; the result is saved either way.
		    	if(addr.equals("N/A"))
		    	{
		    		addr = current_mac;
		    	}
		    }
		    
		    Storage.Settings().setString("mac", addr);
		    return addr;
		} catch (Exception ex) {
		    return "N/A";
		}
	}
}
