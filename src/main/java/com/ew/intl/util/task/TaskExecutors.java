package com.ew.intl.util.task;

import android.os.Handler;
import android.os.Looper;

import com.ew.intl.util.ThreadPool;

import java.util.concurrent.Executor;

/**
 * Where a request runs and where its callback is delivered.
 */
public class TaskExecutors {
    private static final Executor MAIN = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private static final Executor CURRENT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private static final Executor WORKER = new Executor() {
        @Override
        public void execute(Runnable command) {
            ThreadPool.getInstance().execute(command);
        }
    };

    private TaskExecutors() {
    }

    /**
     * Posts to the main thread.
     */
    public static Executor mainThread() {
        return MAIN;
    }

    /**
     * Runs at once on the calling thread.
     */
    public static Executor currentThread() {
        return CURRENT;
    }

    /**
     * Runs on the SDK's background pool.
     */
    public static Executor workerThread() {
        return WORKER;
    }
}
