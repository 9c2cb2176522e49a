/*
 * Delays a task either by posting it to a main-looper handler or by sleeping on a ThreadPool
 * worker before running it there.
 */
package com.ew.intl.util;

import android.os.Handler;
import android.os.Looper;

public class DelayedTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DelayedTask() {
    }

    /**
     * Runs the task after the delay, on the main thread or on the SDK pool.
     */
    public static void schedule(final Runnable task, final long delayMillis, boolean onMainThread) {
        if (onMainThread) {
            MAIN.postDelayed(task, delayMillis);
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A negative delay becomes zero. An interrupt ends the wait early and restores
                    // the interrupt flag, and the task still runs.
                    Thread.sleep(Math.max(delayMillis, 0));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                task.run();
            }
        });
    }
}
