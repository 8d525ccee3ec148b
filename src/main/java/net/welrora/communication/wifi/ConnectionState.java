/*
 * The three states a connection can be in: connected, connecting or disconnected.
 */
package net.welrora.communication.wifi;

public enum ConnectionState {
	
	CONNECTED, CONNECTING, DISCONNECTED;

}
