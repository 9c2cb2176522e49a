/*
 * Runnable that sleeps delayMillis on its running thread, then runs the wrapped task there.
 */
package com.lorneren.util;

class DelayedTask implements Runnable {
	final long delayMillis;
	final Runnable task;

    DelayedTask(final long delayMillis, final Runnable task) {
        this.delayMillis = delayMillis;
        this.task = task;
    }

    @Override
    public void run() {
        // Interruption is swallowed here, so the task still runs.
        ThreadPoolHelper.sleep(this.delayMillis);
        this.task.run();
    }
}
