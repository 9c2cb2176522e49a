/*
 * Singleton whose methods each turn their call into one debug log line through the private log
 * helper, built from the method name, a fixed note and a value. Event methods pass their arguments
 * joined by a space, so levelUp("hero", "12") logs "levelUp (no TikTok client): hero 12"; calls
 * with no data pass an empty value. The purchase methods put only the product id into the line.
 */
package com.ew.intl.tiktok;

import android.content.Context;
import android.os.Bundle;

import com.ew.intl.util.LogUtil;

/**
 * TikTok events. No TikTok client is built into this app, so events are only logged.
 */
public class TikTokManager {

    private static final String TAG = LogUtil.makeTag("TikTokManager");

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final TikTokManager INSTANCE = new TikTokManager();

    private TikTokManager() {
    }

    public static TikTokManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        log("init", "");
    }

    public void onPrivacy() {
        log("onPrivacy", "");
    }

    public void logout() {
        log("logout", "");
    }

    public void logEvent(String event, Bundle params) {
        // The Bundle is appended by string concatenation, so a null params prints as "null".
        log("logEvent", event + " " + params);
    }

    public void event(String event) {
        log("event", event);
    }

    public void roleCreate() {
        log("roleCreate", "");
    }

    public void loginGame() {
        log("loginGame", "");
    }

    public void signUp(String method) {
        log("signUp", method);
    }

    public void levelUp(String name, String level) {
        log("levelUp", name + " " + level);
    }

    public void tutorialCompleted(String content) {
        log("tutorialCompleted", content);
    }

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

    private void log(String what, String value) {
        LogUtil.d(TAG, what + " (no TikTok client): " + value);
    }
}
