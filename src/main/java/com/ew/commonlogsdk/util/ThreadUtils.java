/*
 * Sleep helper that skips delays of zero or less and does not pass on an interruption.
 */
package com.ew.commonlogsdk.util;

/**
 * 线程工具类
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * 休眠, 被中断时恢复中断标记并提前返回
     */
    public static void sleep(long millis) {
        if (millis <= 0) {
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
