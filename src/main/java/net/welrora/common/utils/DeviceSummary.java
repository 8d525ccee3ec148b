/*
 * Holds device, OS, screen and launcher details and prints them as JSON through Gson in toString.
 */
package net.welrora.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DeviceSummary {

	public String SERIAL = null;
	public String MAC = null;
	public String BRAND = null;
	public String PRODUCT = null;
	public String DEVICE = null;
	public String MANUFACTURER = null;

	public String CPU_ARCH = null;
	public String OS_NAME = null;
	public String OS_VERSION_NAME = null;
	public Integer OS_VERSION_CODE = null;
	public Integer SCREEN_WIDTH = null;
	public Integer SCREEN_HEIGHT = null;

	public String LAUNCHER_VERSION_NAME;
	public String LAUNCHER_VERSION_CODE;

	/**
	 * With Gson's default settings, fields that are still null are left out, so only the details
	 * that were set appear in the JSON.
	 */
	@Override
	public String toString() {
		Gson gson = new GsonBuilder().create();
		return gson.toJson(this);
	}

}
