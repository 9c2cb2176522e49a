/*
 * Shuts the app down. Given an activity, exitApp finishes it and the activities below it in its
 * task, then kills this process; exit is the activity-typed entry.
 */
package com.ew.intl.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

/**
 * Ends the app: finishes the activity task, then ends the process.
 */
public class AppExitHelper {
    private AppExitHelper() {
    }

    public static void exit(Activity activity) {
        exitApp(activity);
    }

    public static void exitApp(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
