/*
 * Contract for the SDK's Firebase module: app and account events, purchase and level events, a
 * messaging token getter, Apple sign-in and three logging entry points. Every event method returns
 * void. The only results come from getFirebaseToken, getVersion and the loginApple callback.
 */
package com.ew.intl.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * The Firebase module: analytics events, messaging token, Apple sign-in through Firebase Auth and
 * Crashlytics logs.
 */
public interface IFirebaseClient {

    void onAppOpen(Application application);

    void onSignUp(Context context, String accountType);

    void onLogin(Context context, String accountType);

    void onRoleCreate();

    void onTutorialCompleted(Context context, String content);

    /**
     * The purchase methods differ in their tail: onPurchaseStart ends with cpOrder and serverId,
     * the other two take cpOrder then sdkOrder, and only onPurchaseSuccess adds inAppPurchaseData.
     */
    void onPurchaseStart(Context context, String price, String currency, String productId, String productName,
                         String cpOrder, String serverId);

    void onPurchaseSuccess(Context context, String price, String currency, String productId, String productName,
                           String cpOrder, String sdkOrder, String inAppPurchaseData);

    void onGetOrderSuccess(Context context, String price, String currency, String productId, String productName,
                           String cpOrder, String sdkOrder);

    void onLevelUp(Context context, String level);

    /**
     * Two overloads: one carries a Bundle but no Context, the other a Context but no extra
     * parameters.
     */
    void onOtherEvent(String event, Bundle extra);

    void onOtherEvent(Context context, String event);

    String getFirebaseToken();

    String getVersion();

    void loginApple(Activity activity, Callback<AppleUserData> callback);

    void logMessage(String message);

    void logException(Exception exception);

    void logParams(Map<String, Object> params);
}
