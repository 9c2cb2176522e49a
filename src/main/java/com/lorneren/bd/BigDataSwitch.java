/*
 * Checks once per process whether the event log SDK class can be loaded, and keeps the answer in a
 * lazily created singleton.
 */
package com.lorneren.bd;

import com.lorneren.util.Logger;

/**
 * Says whether big-data reporting can run: the event log SDK it reports through must be present.
 */
public class BigDataSwitch {
    private static final String TAG = Logger.makeTag("BigDataSwitch");
    private static final String EVENT_SDK_CLASS = "com.ew.commonlogsdk.open.EEventSdk";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile BigDataSwitch instance;
    /**
     * null means the lookup has not run yet.
     */
    private Boolean available;

    private BigDataSwitch() {
    }

    public static BigDataSwitch getInstance() {
        if (instance == null) {
            synchronized (BigDataSwitch.class) {
                if (instance == null) {
                    instance = new BigDataSwitch();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up once per process.
     */
    public synchronized boolean isAvailable() {
        if (available == null) {
            try {
                // Class.forName also initializes the class, so a failing static initializer is
                // treated as absent.
                Class.forName(EVENT_SDK_CLASS);
                available = true;
            } catch (Throwable e) {
                Logger.error(TAG, "event sdk not found: " + e);
                // A false result is cached as well, so the lookup never runs again.
                available = false;
            }
        }
        return available;
    }
}
