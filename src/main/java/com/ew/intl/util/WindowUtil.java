package com.ew.intl.util;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen windows for the SDK's dialogs over the game.
 */
public class WindowUtil {
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private WindowUtil() {
    }

    /**
     * Hides the bars, keeps them hidden after a swipe, and stops the dialog's window from taking
     * focus from the game while it is first shown, so the bars do not flash in.
     */
    @SuppressWarnings("deprecation")
    public static void setImmersive(Window window) {
        if (window == null) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        hideSystemUi(window);
        final Window target = window;
        window.getDecorView().post(new Runnable() {
            @Override
            public void run() {
                target.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        });
    }

    @SuppressWarnings("deprecation")
    public static void hideSystemUi(Window window) {
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }
}
