/*
 * Runnable that waits delayMillis on the running thread, then runs the wrapped task on that same
 * thread.
 */
package com.lorneren.util;

class ConditionalDelayedTask implements Runnable {
	final long delayMillis;
	final Runnable task;

    ConditionalDelayedTask(final long delayMillis, final Runnable task) {
        this.delayMillis = delayMillis;
        this.task = task;
    }

    @Override
    public void run() {
        // A negative delay skips the wait, so the task starts at once.
        if (this.delayMillis >= 0L) {
            ThreadPoolHelper.sleep(this.delayMillis);
        }
        this.task.run();
    }
}
