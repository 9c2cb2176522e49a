/*
 * Shared cached thread pool for the SDK's background work, created once when the class loads and
 * handed out unchanged by getExecutor. Its threads are named eevent-1, eevent-2 and so on.
 */
package com.ew.commonlogsdk.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本SDK的线程池
 */
public final class ThreadPools {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "eevent-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive, so queued work can be cut off at exit.
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadPools() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
