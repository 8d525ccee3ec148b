/*
 * Describes a Wi-Fi network by its identifiers, signal level, frequency and capabilities.
 */
package net.welrora.communication.wifi;

public class WifiInfo {
	public String SSID;
	public String BSSID;
	public String capabilities;
	public int level;
	public int frequency;
	public int networkId;

	public WifiInfo() {
	}

	public WifiInfo(String SSID, String BSSID, String capabilities, int level, int frequency, int networkId) {
		this.SSID = SSID;
		this.BSSID = BSSID;
		this.capabilities = capabilities;
		this.level = level;
		this.frequency = frequency;
		this.networkId = networkId;
	}
	
	/**
	 * Entries with equal SSIDs are equal even when their BSSIDs differ; when this SSID is null,
	 * only the same instance matches.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof WifiInfo){
			if(this.SSID == null){
				return super.equals(obj);
			}
			else
				return this.SSID.equals(((WifiInfo)obj).SSID);
		}
		return false;
	}

}
