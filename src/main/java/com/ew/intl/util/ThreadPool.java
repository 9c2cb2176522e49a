/*
 * Gives the SDK one lazily created background executor. getInstance builds it once under a class
 * lock, and execute hands each task to a cached pool whose threads are daemons named in creation
 * order.
 */
package com.ew.intl.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's shared background pool.
 */
public class ThreadPool {
    /**
     * Volatile, so the double check in getInstance never sees a half-built instance from another
     * thread.
     */
    private static volatile ThreadPool instance;
    private final ExecutorService executor;

    private ThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        // A cached pool reuses idle threads and makes a new one when none is free; daemon threads
        // do not keep the JVM alive.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // The shared counter gives ew-pool-1, ew-pool-2 and so on.
                Thread thread = new Thread(r, "ew-pool-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
