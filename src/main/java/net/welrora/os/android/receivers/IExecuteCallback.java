/*
 * A no-argument action; DeviceInfoReceiver runs it when storage mounts.
 */
package net.welrora.os.android.receivers;

public interface IExecuteCallback {

	public abstract void execute();

}
