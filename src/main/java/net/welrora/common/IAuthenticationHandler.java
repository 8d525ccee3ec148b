/*
 * Exposes connect and disconnect with connection state, a child identifier and user credentials.
 */
package net.welrora.common;

public interface IAuthenticationHandler {

    boolean isConnected();
    void connect();
    void disconnect();
    String getChildId();
    String getUserCredentials();
}
