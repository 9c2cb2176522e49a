/*
 * Shows short toasts from any thread. A call off the main thread is posted to a handler on the
 * main looper. The variants without a context take it from AccountRepository and drop the message
 * when that context is null.
 */
package com.ew.intl.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ew.intl.logic.AccountRepository;

/**
 * Short toasts, always shown on the main thread; empty messages are skipped.
 */
public class ToastUtil {
    /**
     * Bound to the main looper when the class loads, so posts run on the UI thread whichever
     * thread first touches the class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Uses the application context so the posted runnable keeps no activity alive; the given
        // context is used when it has no application context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The success flag only marks the kind of message; both kinds show as a short toast.
     */
    public static void show(Context context, String msg, boolean isSuccess) {
        show(context, msg);
    }

    public static void show(int msgId) {
        Context context = AccountRepository.getContext();
        if (context != null) {
            // getString resolves the resource id before the empty check in show, so an empty
            // string resource shows nothing.
            show(context, context.getString(msgId));
        }
    }

    public static void showToast(String msg) {
        show(AccountRepository.getContext(), msg);
    }
}
