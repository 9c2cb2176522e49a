/*
 * Puts a window into sticky immersive full-screen mode by setting system UI flags on its decor
 * view.
 */
package com.lorneren.util;

import android.view.View;
import android.view.Window;

/**
 * 窗口工具类
 */
public final class WindowUtil {

    private WindowUtil() {
    }

    /**
     * 沉浸式全屏: 隐藏状态栏和导航栏, 滑动边缘时短暂显示
     */
    @SuppressWarnings("deprecation")
    public static void setImmersiveMode(Window window) {
        if (window == null) {
            return;
        }
        // The LAYOUT_ flags lay content out behind the bars so it does not shift when they appear,
        // and IMMERSIVE_STICKY lets an edge swipe show the bars briefly before they hide again on
        // their own.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void applyImmersiveMode(Window window) {
        setImmersiveMode(window);
    }
}
