/*
 * Lazily created singleton that holds the single active CountdownTask. start cancels the previous
 * task, which reports onCancel if it was still running, then creates and starts the next one.
 */
package com.lorneren.util;

/**
 * 全局只有一个倒计时, 开始新的倒计时会取消正在进行的那个
 */
public class CountdownManager {

    private static volatile CountdownManager instance;
    private CountdownTask current;

    private CountdownManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the new instance visible to other threads.
     */
    public static CountdownManager getInstance() {
        if (instance == null) {
            synchronized (CountdownManager.class) {
                if (instance == null) {
                    instance = new CountdownManager();
                }
            }
        }
        return instance;
    }

    public synchronized void start(int seconds, CountdownTask.CountdownListener listener) {
        if (current != null) {
            current.cancel();
        }
        current = new CountdownTask(seconds, listener);
        current.start();
    }
}
