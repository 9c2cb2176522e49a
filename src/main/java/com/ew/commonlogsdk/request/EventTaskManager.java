package com.ew.commonlogsdk.request;

import android.os.Handler;
import android.os.Looper;

import com.ew.commonlogsdk.util.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class EventTaskManager {
    private static final String TAG = LogUtils.makeTag("EEventTaskManager");
    private static volatile EventTaskManager instance;

    // 任务执行线程（单线程池）
    private final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * QUEUE_CAPACITY is a compile-time constant, so using it above its declaration is legal. Each
     * submit polls right away, so this queue holds only tasks not yet polled.
     */
    private final BlockingQueue<EventTask> taskQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);

    // 监控任务线程池
    private final ExecutorService workerPool;
    // 配置参数
    private static final int QUEUE_CAPACITY = 1000;
    private static final int CORE_POOL_SIZE = 1;     // 核心线程数
    private static final int MAX_POOL_SIZE = 5;      // 最大线程数
    private static final long KEEP_ALIVE_SECONDS = 30; // 线程空闲存活时间

    private EventTaskManager() {
        // Threads beyond the single core thread start only once 1000 monitors are waiting. Past
        // that, the oldest waiting monitor is dropped, and its task still runs with no timeout and
        // no callback.
        workerPool = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(QUEUE_CAPACITY),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy() // 拒绝策略：丢弃最旧任务
        );
    }

    public static EventTaskManager getInstance() {
        // Double-checked locking. The volatile instance keeps other threads from seeing a
        // half-built manager.
        if (instance == null) {
            synchronized (EventTaskManager.class) {
                if (instance == null) {
                    instance = new EventTaskManager();
                }
            }
        }
        return instance;
    }

    public ExecutorService getWorkerPool() {
        return workerPool;
    }

    public void submit(EventTask task) {
        if (task == null) return;

        // 将任务加入队列
        if (!taskQueue.offer(task)) {
            LogUtils.w(TAG, "Task queue is full, discarding task: " + task);
            return;
        }

        dispatch();
    }


    private void dispatch() {
        if (taskQueue.isEmpty()) return;

        final EventTask task = taskQueue.poll();
        if (task == null) return;

        // 1. 将任务提交给执行线程
        final CountDownLatch started = new CountDownLatch(1);
        Future<?> future;
        synchronized (singleExecutor) {
            singleExecutor.execute(started::countDown);
            future = singleExecutor.submit(task);
        }

        // 2. 提交监控任务到工作线程池
        workerPool.execute(() -> {
            // The 500 ms starts once the single executor reaches this task, so time spent waiting
            // behind earlier tasks is not counted.
            try {
                started.await();
                // 3. 带超时的任务等待（500ms）
                Object result = future.get(500, TimeUnit.MILLISECONDS);

                // 4. 在主线程回调
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        // Runs on the main thread. Callback exceptions are logged and not
                        // rethrown.
                        task.onResult(result);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "Callback error", e);
                    }
                });

            } catch (TimeoutException e) {
                // 5. 超时取消（中断正在执行的任务）
                future.cancel(true);
                LogUtils.w(TAG, "Task timeout", e);
            } catch (Exception e) {
                LogUtils.w(TAG, "Execution error", e);
            } finally {
                // 6. 确保任务被终止
                if (future != null && !future.isDone()) {
                    // cancel(true) interrupts the task, which stops only if it honours
                    // interruption.
                    future.cancel(true);
                }
            }
        });
    }

}
