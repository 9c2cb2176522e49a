/*
 * Contract between the SDK and its Facebook module. It has setup calls, login and share actions
 * that take an Activity and report through a callback or listener, and event methods that return
 * void. onActivityResult is the only method other than getVersion that returns a value, and false
 * tells the caller to offer the result to another handler.
 */
package com.ew.intl.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The Facebook module: login, share and app events.
 */
public interface IFacebookClient {

    String getVersion();

    void init();

    /**
     * The outcome arrives only through the callback; the method itself returns nothing.
     */
    void login(Activity activity, boolean isRebind, boolean isBind, Callback<FacebookUserData> callback);

    /**
     * @return true when the result belonged to Facebook
     */
    boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onAppOpen(Context context);

    void onEvent(Context context, String event);

    /**
     * Differs from onPurchaseSuccess only in lacking productUnit; with this many adjacent String
     * parameters a swapped argument still compiles.
     */
    void onGetOrderSuccess(Context context, String price, String currency, String productId, String productName,
                           String sdkOrderId, String cpOrderId);

    void onLevelUp(Context context, String level);

    void onLoginGame(Context context);

    void onOtherEvent(String event, Bundle params);

    void onPurchaseStart(Context context, String price, String currency, String productId, String productName,
                         String sdkOrderId);

    void onPurchaseSuccess(Context context, String price, String currency, String productId, String productName,
                           String sdkOrderId, String cpOrderId, String productUnit);

    void onRoleCreate();

    void onSignUp(Context context, String method);

    void onTutorialCompleted(Context context, String content);

    void share(Activity activity, int gameId, String shareUrl, byte[] photoData, ShareListener listener);
}
