package com.lorneren.util;

import java.util.List;

/**
 * 任务调度工具类
 */
public class TaskDispatcher {

    private static volatile TaskDispatcher instance;
    private ThreadPoolHelper executor;
    /**
     * 获取任务调度工具类实例
     *
     * @return TaskDispatcher实例
     */
    public static TaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                if (instance == null) {
                    instance = new TaskDispatcher();
                }
            }
        }
        return instance;
    }

    private TaskDispatcher() {
    }

    /**
     * 获取线程池执行器
     *
     * @return ThreadPoolHelper实例
     */
    private synchronized ThreadPoolHelper getExecutor() {
        if (executor == null) {
            // Created lazily under the instance lock, so concurrent first calls build only one
            // pool. With TYPE_CACHED, the size 1 only sets the scheduled pool's core size.
            executor = new ThreadPoolHelper(ThreadPoolHelper.TYPE_CACHED, 1);
        }
        return executor;
    }

    /**
     * 执行任务
     *
     * @param task 要执行的任务
     */
    public void execute(Runnable task) {
        getExecutor().execute(task);
    }

    /**
     * 批量执行任务
     *
     * @param tasks 任务列表
     */
    public void executeAll(List<Runnable> tasks) {
        if (tasks != null) {
            // A null list is ignored. Null elements are handed to the pool as they are.
            for (Runnable task : tasks) {
                getExecutor().execute(task);
            }
        }
    }
}
