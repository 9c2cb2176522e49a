/*
 * Runs callbacks repeatedly under string keys, giving each key its own single-thread scheduled
 * executor. Two static maps share the same key: one holds the task's future, the other holds the
 * executor that runs it. schedule starts a task only when no unfinished future is stored for the
 * key, and cancel stops both the future and the executor. Because the maps are static, every
 * caller sees the same task state, whichever instance it uses.
 */
package com.lorneren.util.task;

import android.os.Handler;
import android.os.Looper;

import com.lorneren.open.SimpleCallback;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    private static TaskScheduler instance = null;
    private static HashMap<String, ScheduledFuture<?>> tasks = new HashMap<>();
    private static HashMap<String, ScheduledExecutorService> executors = new HashMap<>();

    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TaskScheduler getInstance() {
        if (TaskScheduler.instance == null) {
            TaskScheduler.instance = new TaskScheduler();
        }
        return TaskScheduler.instance;
    }

    // Runs the callback every interval seconds unless a task with this key is still running
    public void schedule(String taskKey, int interval, final SimpleCallback<Void> simpleCallback) {
        ScheduledFuture<?> scheduledFuture = tasks.get(taskKey);
        // A fixed-delay future finishes only when it is cancelled or when the callback throws,
        // because a thrown exception stops later runs. So after cancel("k"), or after a throwing
        // callback, schedule("k", ...) can start the task again.
        if (scheduledFuture != null && !scheduledFuture.isDone()) {
            return;
        }

        Runnable command = new Runnable() {
            @Override
            public void run() {
                if (simpleCallback != null) {
                    simpleCallback.callback(null);
                }
            }
        };

        
        // Each key gets a separate thread, so a slow callback for one key never delays another
        // key.
        final ScheduledExecutorService taskExecutor = Executors.newSingleThreadScheduledExecutor();

        
        // The first run starts at once. Each later run starts interval seconds after the previous
        // one ends. For example, interval 5 with a run lasting 2 seconds gives start times of 0, 7
        // and 14 seconds. interval must be at least 1.
        ScheduledFuture<?> taskHandler = taskExecutor.scheduleWithFixedDelay(command, 0, interval, TimeUnit.SECONDS);
        tasks.put(taskKey, taskHandler);
        // An older executor is still stored here only when its task ended without cancel, for
        // example when its callback threw. Shutting it down releases that executor's thread.
        ScheduledExecutorService previousExecutor = executors.put(taskKey, taskExecutor);
        if (previousExecutor != null) {
            previousExecutor.shutdownNow();
        }
    }

    
    public void cancel(String taskKey) {
        ScheduledFuture<?> scheduledFuture = tasks.get(taskKey);
        if (scheduledFuture != null) {
            // true interrupts a callback that is running at that moment. The future stays in the
            // map as done, which lets a later schedule call go ahead.
            scheduledFuture.cancel(true);
        }
        ScheduledExecutorService taskExecutor = executors.remove(taskKey);
        if (taskExecutor != null) {
            taskExecutor.shutdownNow();
        }
    }

    private static final class MainThreadExecutor implements Executor {
        @Override 
        public final void execute(final Runnable runnable) {
            final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(runnable);
        }
    }

    
    private static final class DirectExecutor implements Executor {
        DirectExecutor() {
        }

        @Override 
        public final void execute(final Runnable runnable) {
            runnable.run();
        }
    }
}
