/*
 * Stand-in for Firebase Crashlytics: nothing is sent anywhere. Messages, recorded exceptions and
 * custom keys are logged (android.util.Log); the last few lines and the keys are kept for tests.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final int MAX_RECENT = 20;
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private final List<String> recentLogs = new ArrayList<>();
    private final Map<String, String> customKeys = new LinkedHashMap<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, "log: " + message);
        keep("log: " + message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
        keep("exception: " + throwable);
    }

    public synchronized void setCustomKey(String key, String value) {
        Log.i(TAG, "setCustomKey: " + key + "=" + value);
        customKeys.put(key, value);
    }

    /** Test only: the last messages and exceptions, oldest first, e.g. "log: hello". */
    public synchronized List<String> getRecentLogs() {
        return new ArrayList<>(recentLogs);
    }

    /** Test only: the custom keys set so far. */
    public synchronized Map<String, String> getCustomKeys() {
        return new LinkedHashMap<>(customKeys);
    }

    private synchronized void keep(String line) {
        recentLogs.add(line);
        if (recentLogs.size() > MAX_RECENT) {
            recentLogs.remove(0);
        }
    }
}
