/*
 * Keeps one shared tracker that records attribution events only as debug log lines. start marks it
 * started and logs the device id set earlier, so setDeviceId has to come before start for the id
 * to appear in that line. Events are logged whether or not start was called. The id lookup always
 * returns an empty string, and a OneLink fetch always reports an error to its callback.
 */
package com.ew.intl.appsflyer;

import android.content.Context;
import android.os.Bundle;

import com.ew.intl.open.Callback2;
import com.ew.intl.util.LogUtil;

/**
 * AppsFlyer attribution. No AppsFlyer client is built into this app, so events are only logged,
 * the AppsFlyer id is empty and a OneLink fetch fails.
 */
public class AppsFlyerManager {

    private static final String TAG = LogUtil.makeTag("AppsFlyerManager");

    private static final AppsFlyerManager INSTANCE = new AppsFlyerManager();

    /**
     * Volatile, so a start on one thread is seen by isStarted on another.
     */
    private volatile boolean started;
    /**
     * Never null, because setDeviceId turns null into "".
     */
    private String deviceId = "";

    private AppsFlyerManager() {
    }

    public static AppsFlyerManager getInstance() {
        return INSTANCE;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        LogUtil.d(TAG, "start: no AppsFlyer client, device id: " + deviceId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null ? "" : deviceId;
    }

    public String getAppsFlyerId(Context context) {
        return "";
    }

    /**
     * The error reaches the callback at once, on the calling thread. A null callback makes the
     * call do nothing.
     */
    public void fetchData(String oneLinkId, String oneLinkUrl, Callback2<String> callback) {
        if (callback != null) {
            callback.onError("AppsFlyer is not available");
        }
    }

    public void logEvent(String event, Bundle params) {
        log("logEvent", event + " " + params);
    }

    public void event(Context context, String event) {
        log("event", event);
    }

    public void roleCreate() {
        log("roleCreate", "");
    }

    public void loginGame(Context context) {
        log("loginGame", "");
    }

    public void signUp(Context context, String method) {
        log("signUp", method);
    }

    public void levelUp(Context context, String level) {
        log("levelUp", level);
    }

    public void tutorialCompleted(Context context, String content) {
        log("tutorialCompleted", content);
    }

    /**
     * Here and in the two purchase methods below, only the product id reaches the log. Price,
     * currency, name, orders and time are dropped.
     */
    public void purchaseStart(Context context, String price, String currency, String productId,
                              String productName, String cpOrder) {
        log("purchaseStart", productId);
    }

    public void purchaseSuccess(Context context, String price, String currency, String productId,
                                String productName, String sdkOrder, String cpOrder, String time) {
        log("purchaseSuccess", productId);
    }

    public void orderSuccess(Context context, String price, String currency, String productId,
                             String productName, String cpOrder, String sdkOrder) {
        log("orderSuccess", productId);
    }

    /**
     * A line reads like "levelUp (no AppsFlyer client): 12". An empty value leaves nothing after
     * the colon.
     */
    private void log(String what, String value) {
        LogUtil.d(TAG, what + " (no AppsFlyer client): " + value);
    }
}
