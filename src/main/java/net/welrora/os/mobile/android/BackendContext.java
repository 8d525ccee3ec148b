/*
 * Holds the backend base URL and device id as process-wide static values; initialize must run
 * before either getter, or the getter throws NonInitializedException.
 */
package net.welrora.os.mobile.android;

import net.welrora.common.exceptions.NonInitializedException;

public class BackendContext {
	private static String _baseurl;
	private static String _udid;
	private static boolean _initialized=false;
	
	private BackendContext(){}

	/**
	 * Null arguments are stored as given and still mark the context initialized; a later call
	 * overwrites both values.
	 */
	public static void initialize(String baseurl, String udid) {
		_baseurl=baseurl;
		_udid=udid;
		_initialized=true;
	}
	
	public static String getBaseUrl() throws NonInitializedException{
		checkInitialization();
		return _baseurl;
	}
	public static String getUdid() throws NonInitializedException{
		checkInitialization();
		return _udid;
	}
	
	private static void checkInitialization() throws NonInitializedException{
		if (!_initialized)
			throw new NonInitializedException("exception_backendcontext_not_initialized");
	}
}
