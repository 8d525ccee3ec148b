/*
 * Callback with a single no-argument method, onInitialized, that returns nothing.
 */
package net.welrora.api;

public interface InitializationCallback {

    public void onInitialized();

}
