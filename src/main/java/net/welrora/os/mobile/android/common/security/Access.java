/*
 * Derives device-bound codes from an uppercase hash of the device UDID.
 */
package net.welrora.os.mobile.android.common.security;

import net.welrora.android.utils.DeviceUtil;
import net.welrora.common.exceptions.NonInitializedException;
import net.welrora.security.Crypto;

public class Access {
	/**
	 * The unblock code is a fixed slice of the serial hash, so it is the same on every call for
	 * one device.
	 */
	public static String getUnblockCode()  throws NonInitializedException{
		// 4 characters starting at index 9
		return getSerialHash().substring(9, 13);
	}
	
	public static String getSerialHash()  throws NonInitializedException{
		return Crypto.getHashValue(DeviceUtil.getDeviceData().UDID.toUpperCase()).toUpperCase();
	}
}
