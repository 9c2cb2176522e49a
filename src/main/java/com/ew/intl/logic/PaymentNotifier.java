/*
 * Static pass-throughs for pay channels: order creation goes straight to the request layer with
 * the caller's callback, and pay outcomes go to SdkCore's success and failure handlers.
 */
package com.ew.intl.logic;

import android.app.Activity;
import android.content.Context;

import com.ew.intl.api.EwApiRequests;
import com.ew.intl.open.Callback;
import com.ew.intl.open.OrderData;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.open.ZFResult;

/**
 * Lets pay channels outside this package place orders and report the outcome to the game.
 */
public class PaymentNotifier {

    public static void createOrder(Context context, ZFConfig config, String gameBill, String currency,
                                   int payType, Callback<OrderData> callback) {
        // All six arguments are forwarded in order, and no checks happen here.
        EwApiRequests.createOrder(context, config, gameBill, currency, payType, callback);
    }

    public static void notifySuccess(Activity activity, ZFResult result) {
        SdkCore.getInstance().callbackPaySuccess(result);
    }

    public static void notifyFailed(Activity activity, String msg) {
        // The message goes to SdkCore.failPay as given, with no check here.
        SdkCore.getInstance().failPay(msg);
    }
}
