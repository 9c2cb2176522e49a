/*
 * Keeps three shared executors in an eagerly created singleton: one runs tasks on the calling
 * thread, one posts them to the Android main thread, and one is a cached thread pool. The static
 * getters always return the same objects.
 */
package com.lorneren.util.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {

    private static final ThreadPools INSTANCE = new ThreadPools();

    private final Executor directExecutor;

    private final Executor mainExecutor;

    private final ExecutorService cachedExecutor;

    private ThreadPools() {
        directExecutor = new DirectExecutor();
        mainExecutor = new MainThreadExecutor();
        // The cached pool creates threads on demand and reuses idle ones, so it suits many short
        // background jobs.
        cachedExecutor = Executors.newCachedThreadPool();
    }

    public static ExecutorService getCachedExecutor() {
        return INSTANCE.cachedExecutor;
    }

    public static Executor getDirectExecutor() {
        return INSTANCE.directExecutor;
    }

    public static Executor getMainExecutor() {
        return INSTANCE.mainExecutor;
    }

    
    private static final class DirectExecutor implements Executor {
        DirectExecutor() {
        }

        @Override // java.util.concurrent.Executor
        public final void execute(final Runnable runnable) {
            // Runs the task synchronously. Any exception goes straight to the caller of execute.
            runnable.run();
        }
    }

    private static final class MainThreadExecutor implements Executor {
        @Override // java.util.concurrent.Executor
        public final void execute(final Runnable runnable) {
            // The task is always queued on the main looper for a later turn, even when execute is
            // already called on the main thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }
}
