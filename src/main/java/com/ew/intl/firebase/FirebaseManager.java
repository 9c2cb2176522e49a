/*
 * Holds one process-wide IFirebaseClient, fetched from FirebaseClient when the manager is first
 * created, and forwards each call to it. The manager keeps no other state, so any rules about call
 * order or threading are the client's own.
 */
package com.ew.intl.firebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ew.intl.open.AppleUserData;
import com.ew.intl.open.Callback;
import com.ew.intl.open.IFirebaseClient;

import java.util.Map;

/**
 * Front of the Firebase client: analytics events, crash reports, the messaging token and Apple
 * sign-in.
 */
public class FirebaseManager {

    /**
     * volatile lets a thread that skips the lock see a fully built manager, not a half-constructed
     * one.
     */
    private static volatile FirebaseManager instance;

    private final IFirebaseClient client;

    private FirebaseManager(Context context) {
        // The context is used only here; the manager does not keep it.
        client = FirebaseClient.getInstance(context);
    }

    /**
     * The first context creates the client; later ones are ignored.
     */
    public static FirebaseManager getInstance(Context context) {
        // The unlocked check spares every call after the first from taking the class lock.
        if (instance == null) {
            synchronized (FirebaseManager.class) {
                // Checked again under the lock, so two threads that both pass the first check
                // still build only one manager.
                if (instance == null) {
                    instance = new FirebaseManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Logs the app open and fetches the messaging token.
     */
    public void appOpen(Application application) {
        client.onAppOpen(application);
    }

    public String getFirebaseToken() {
        return client.getFirebaseToken();
    }

    public void logRoleCreate() {
        client.onRoleCreate();
    }

    public void login(Context context, String method) {
        client.onLogin(context, method);
    }

    public void signUp(Context context, String method) {
        client.onSignUp(context, method);
    }

    public void tutorialCompleted(Context context, String content) {
        client.onTutorialCompleted(context, content);
    }

    public void logLevelUp(Context context, String level) {
        client.onLevelUp(context, level);
    }

    public void logPurchaseStart(Context context, String price, String currency, String productId,
                                 String productName, String cpOrder, String time) {
        client.onPurchaseStart(context, price, currency, productId, productName, cpOrder, time);
    }

    public void logPurchaseSuccess(Context context, String price, String currency, String productId,
                                   String productName, String sdkOrder, String cpOrder, String time) {
        // The client takes cpOrder before sdkOrder, the reverse of this method's parameter order,
        // so the two change places here.
        client.onPurchaseSuccess(context, price, currency, productId, productName, cpOrder, sdkOrder, time);
    }

    public void logGetOrderSuccess(Context context, String price, String currency, String productId,
                                   String productName, String cpOrder, String sdkOrder) {
        // Here the parameter order already matches the client's: cpOrder, then sdkOrder.
        client.onGetOrderSuccess(context, price, currency, productId, productName, cpOrder, sdkOrder);
    }

    public void logOtherEvent(Context context, String event) {
        client.onOtherEvent(context, event);
    }

    public void logEvent(String event, Bundle params) {
        // Calls the same client method name as logOtherEvent, but the overload that takes a Bundle
        // of parameters and no context.
        client.onOtherEvent(event, params);
    }

    public void logMessage(String message) {
        client.logMessage(message);
    }

    public void logException(Exception e) {
        client.logException(e);
    }

    public void logParams(Map<String, Object> params) {
        client.logParams(params);
    }

    public void loginApple(Activity activity, Callback<AppleUserData> callback) {
        client.loginApple(activity, callback);
    }
}
