package net.welrora.common;

/**
 * Interface to handle complex battery management
 */
public interface IBatteryHandler {

    /**
     * Current charge level plus charging state, with listeners for changes.
     */
    int getBatteryLevel();
    boolean isCharging();
    void addBatteryListener(IBatteryListener listener);
    void removeBatteryListener(IBatteryListener listener);

}
