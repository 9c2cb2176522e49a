/*
 * Holds only the Listener interface that CountdownManager calls with start, per-second ticks and
 * finish.
 */
package com.ew.intl.util;

public class CountdownCallbacks {
    private CountdownCallbacks() {
    }

    public interface Listener {
        void onCountdownStart();

        void onCountdownTick(int secondsRemaining);

        void onCountdownFinish();
    }
}
