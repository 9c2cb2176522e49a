package com.ew.commonlogsdk.request;

import java.util.concurrent.Callable;

/**
 * {@link EventTaskManager}执行的任务
 * <p>
 * {@link #call()}在任务线程执行, 其结果在主线程交给{@link #onResult(Object)}; 超时的任务没有结果
 */
public abstract class EventTask implements Callable<Object> {

    @Override
    public abstract Object call() throws Exception;

    public abstract void onResult(Object result);
}
