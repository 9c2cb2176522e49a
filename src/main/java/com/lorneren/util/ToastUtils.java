/*
 * Shows toasts from any thread. Calls made on the main thread show the toast at once, and calls
 * from other threads are posted to a main-looper Handler so the Toast is built on the main thread.
 */
package com.lorneren.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类（支持子线程调用）
 */
public class ToastUtils {

    public static void showLongToast(Context context, String message) {
        showToastInternal(context, message, true);
    }

    private static void showToastInternal(Context context,  String message, boolean isLongDuration) {
        // A null context is silently ignored rather than passed to Toast.
        if (context == null) return;
        // Compares the current thread with the main looper's thread; posting from other threads
        // avoids creating a Toast on a thread without a Looper.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // 主线程直接弹出
            Toast.makeText(context, message, isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        } else {
            // 子线程切换到主线程弹出
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, String message, boolean isLongDuration) {
        showToastInternal(context, message, isLongDuration);
    }

}
