/*
 * Debounces clicks with one shared timestamp for the whole app, so calls from different buttons
 * count against each other.
 */
package com.lorneren.util;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public final class ClickUtils {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = -1;

    private ClickUtils() {
    }

    /**
     * 距上一次点击不到500ms时为true; 每次调用都记为一次点击
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // lastClickTime is -1 until the first call, so the first call is never fast.
        boolean fast = lastClickTime >= 0 && now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
