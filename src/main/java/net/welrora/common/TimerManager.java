package net.welrora.common;

/**
 * Manages welrora countdown timer
 */
public class TimerManager {

    /**
     * Global countdown state; only update sets locked to true.
     */
    private static boolean locked;
    private static float time;
    private static boolean running;

    public static boolean isTimerRunning(){
        return running;
    }

    public static float getTime(){
        return time;
    }

    public static void stopTimer(){
        // Clears the time as well as stopping; pauseTimer keeps the remaining time.
        time = 0;
        running = false;
    }

    public static void pauseTimer(){
        running = false;
    }

    public static void resumeTimer(){
        running = true;
    }

    /**
     * Starts the timer.
     * @param seconds timer duration in seconds
     */
    public static void startTimer(int seconds){
        time = seconds;
        running = true;
        // Starting a new countdown releases any previous lock.
        locked = false;
    }

    /**
     * Counts the timer down and locks once it runs out; returns the lock state.
     */
    public static boolean update(float delta){
        if (running){
            time -= delta;

            // Exactly zero stays unlocked; it locks only once time goes negative, for example 0.5
            // - 0.6 = -0.1.
            if (time < 0){
                stopTimer();
                setLocked(true);
            } else {
                setLocked(false);
            }
        }

        return isLocked();
    }

    public static boolean isLocked() {
        return locked;
    }

    public static void setLocked(boolean locked) {
        TimerManager.locked = locked;
    }
}
