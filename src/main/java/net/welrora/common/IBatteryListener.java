package net.welrora.common;

/**
 * Interface to receive battery related events
 */
public interface IBatteryListener {
    /**
     * Called with the new level and whether the device is charging.
     */
    void onBatteryUpdate(int level, boolean isCharging);
}
