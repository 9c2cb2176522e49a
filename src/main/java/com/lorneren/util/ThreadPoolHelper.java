/*
 * Wraps two JDK executors built together. A scheduled pool of the given size handles delayed and
 * periodic work, and a general pool whose kind is chosen by type handles immediate execution,
 * submission and invokeAll/invokeAny. The shutdown methods stop both pools, while isShutdown and
 * isTerminated report only on the general pool. Static helpers sleep the calling thread while
 * discarding interruption, and run a task after a delay either inline or on a new, unpooled
 * thread.
 */
package com.lorneren.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ThreadPoolHelper {

    /**
     * These values match the constructor's case labels; any other type leaves executorService
     * null, so every method that uses it throws NullPointerException.
     */
    public static final int TYPE_FIXED = 0;
    public static final int TYPE_CACHED = 1;
    public static final int TYPE_SINGLE = 2;
    private ScheduledExecutorService scheduledExecutor;
    private ExecutorService executorService;
    /**
     * Instances come only from the two-argument constructor; this one always throws.
     */
    private ThreadPoolHelper() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * Threadpool.
     *
     * @param type The type of threadpool are fixed single and cached.
     * @param size The sizeof threadpool.
     */
    public ThreadPoolHelper(final int type, final int size) {
        // The scheduled pool is created whatever the type; size is its core thread count, and a
        // negative size makes Executors throw IllegalArgumentException.
        this.scheduledExecutor = Executors.newScheduledThreadPool(size);
        switch (type) {
            case 2: {
                this.executorService = Executors.newSingleThreadExecutor();
                break;
            }
            case 0: {
                // newFixedThreadPool also rejects 0, so TYPE_FIXED needs a size of at least 1; the
                // cached and single types ignore size for the general pool.
                this.executorService = Executors.newFixedThreadPool(size);
                break;
            }
            case 1: {
                this.executorService = Executors.newCachedThreadPool();
                break;
            }
            default:
                break;
        }
    }

    public void execute(final Runnable runnable) {
        executorService.execute(runnable);
    }

    public boolean isTerminated() {
        return this.executorService.isTerminated();
    }

    public void shutdown() {
        this.scheduledExecutor.shutdown();
        this.executorService.shutdown();
    }

    /**
     * Tasks still queued on the scheduled pool are dropped; only the general pool's unstarted
     * tasks are returned.
     */
    public List<Runnable> shutdownNow() {
        this.scheduledExecutor.shutdownNow();
        return this.executorService.shutdownNow();
    }

    public void executeAll(final List<Runnable> list) {
        // A null list throws NullPointerException before anything is submitted.
        final Iterator<Runnable> iterator = list.iterator();
        while (iterator.hasNext()) {
            this.executorService.execute(iterator.next());
        }
    }

    public Future<?> submit(final Runnable task) {
        return this.executorService.submit(task);
    }

    public <T> T invokeAny(final Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return this.executorService.invokeAny((Collection<? extends Callable<T>>)tasks);
    }

    public boolean isShutdown() {
        return this.executorService.isShutdown();
    }

    public <T> T invokeAnyTimeout(final Collection<? extends Callable<T>> tasks, final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.executorService.invokeAny((Collection<? extends Callable<T>>)tasks, timeout, unit);
    }

    public static void sleepSeconds(final long timeout) {
        try {
            TimeUnit.SECONDS.sleep(timeout);
        } catch (Exception ex) {}
    }

    public <T> Future<T> submitCallable(final Callable<T> task) {
        return this.executorService.submit(task);
    }

    public <T> Future<T> submitWithResult(final Runnable task, final T result) {
        return this.executorService.submit(task,result);
    }

    public <T> List<Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return this.executorService.invokeAll((Collection<? extends Callable<T>>)tasks);
    }

    public <T> List<Future<T>> invokeAllTimeout(final Collection<? extends Callable<T>> tasks, final long timeout, final TimeUnit unit) throws InterruptedException {
        return this.executorService.invokeAll(tasks, timeout, unit);
    }

    public ScheduledFuture<?> scheduleRunnable(final Runnable runnable, final long delay, final TimeUnit unit) {
        return this.scheduledExecutor.schedule(runnable, delay, unit);
    }

    /**
     * timeout here is the delay before the callable runs, not a limit on how long it may run.
     */
    public <V> ScheduledFuture<V> scheduleCallable(final Callable<V> callable, final long timeout, final TimeUnit unit) {
        return this.scheduledExecutor.schedule(callable, timeout, unit);
    }

    /**
     * At a fixed rate, delay is the period between start times; if a run overruns, the next one
     * starts late, but runs never overlap.
     */
    public ScheduledFuture<?> scheduleAtFixedRate(final Runnable runnable, final long initialDelay, final long delay, final TimeUnit unit) {
        return this.scheduledExecutor.scheduleAtFixedRate(runnable, initialDelay, delay, unit);
    }

    /**
     * Here delay is measured from the end of one run to the start of the next.
     */
    public ScheduledFuture<?> scheduleWithFixedDelay(final Runnable runnable, final long initialDelay, final long delay, final TimeUnit unit) {
        return this.scheduledExecutor.scheduleWithFixedDelay(runnable, initialDelay, delay, unit);
    }

    /**
     * Thread.sleep clears the interrupt flag when it throws, and the catch discards the exception,
     * so callers cannot see the interruption. A negative value throws IllegalArgumentException,
     * which is also discarded, so no wait happens.
     */
    public static void sleep(final long l) {
        try {
            Thread.sleep(l);
        } catch (Exception ex) {}
    }

    public static void runAfterDelay(final Runnable task, final long delayMillis, boolean async) {
        if (task == null) {
            return;
        }
        // async starts a new thread on each call, outside both pools; otherwise the calling thread
        // blocks for the delay.
        if (async) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolHelper.sleep(delayMillis);
                    task.run();
                }
            }).start();
        } else {
            ThreadPoolHelper.sleep(delayMillis);
            task.run();
        }
    }

    public static void runAsyncAfterDelay(final Runnable task, final long delayMillis) {
        if (task == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike runAfterDelay, a negative delay skips the sleep call instead of relying
                // on its exception being discarded.
                if (delayMillis >= 0) {
                    ThreadPoolHelper.sleep(delayMillis);
                }
                task.run();
            }
        }).start();
    }
}
