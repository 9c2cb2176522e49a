package com.ew.intl.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One countdown at a time, ticking once a second on the main thread. The countdown outlives the
 * screen that started it: a screen opened later registers itself and gets the remaining ticks.
 */
public class CountdownManager {
    private static volatile CountdownManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownCallbacks.Listener listener;
    private int remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                running = false;
                if (listener != null) {
                    listener.onCountdownFinish();
                }
                return;
            }
            if (listener != null) {
                listener.onCountdownTick(remaining);
            }
            handler.postDelayed(this, 1000);
        }
    };

    private CountdownManager() {
    }

    public static CountdownManager getInstance() {
        if (instance == null) {
            synchronized (CountdownManager.class) {
                if (instance == null) {
                    instance = new CountdownManager();
                }
            }
        }
        return instance;
    }

    /**
     * A countdown still running is reported to the new listener at once with its remaining
     * seconds.
     */
    public void registerListener(CountdownCallbacks.Listener listener) {
        this.listener = listener;
        if (running && listener != null) {
            listener.onCountdownTick(remaining);
        }
    }

    public void startCountdown(int seconds, CountdownCallbacks.Listener listener) {
        handler.removeCallbacks(tick);
        this.listener = listener;
        remaining = seconds;
        running = true;
        if (listener != null) {
            listener.onCountdownStart();
            listener.onCountdownTick(remaining);
        }
        handler.postDelayed(tick, 1000);
    }

    public void stopCountdown() {
        handler.removeCallbacks(tick);
        running = false;
        remaining = 0;
    }
}
