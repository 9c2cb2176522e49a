package com.ew.intl.google;

import android.app.Activity;
import android.content.Context;

import com.ew.intl.google.billing.GoogleBillingClient;
import com.ew.intl.open.Callback;
import com.ew.intl.open.EwSkuDetails;
import com.ew.intl.open.ExError;
import com.ew.intl.open.IGoogleBillingClient;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.open.ZFResult;

import java.util.List;

/**
 * Google Play purchases through the billing client: pay, product prices and the check of earlier
 * purchases after login. The pay screen reports the purchase to the game; the callback only hears
 * whether it ended.
 */
public class GooglePayManager {

    private static final GooglePayManager INSTANCE = new GooglePayManager();

    private final IGoogleBillingClient client = GoogleBillingClient.getInstance();

    private GooglePayManager() {
    }

    public static GooglePayManager getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, ZFConfig config, Callback<Void> callback) {
        client.doPay(activity, config, new Callback<ZFResult>() {
            @Override
            public void onSuccess(ZFResult result) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(ExError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void queryProductList(Activity activity, List<String> productIdList,
                                 SimpleCallback<List<EwSkuDetails>> callback) {
        client.queryProductList(activity, productIdList, callback);
    }

    /**
     * Validates and consumes purchases left from earlier runs; the game hears of the login once
     * this ends.
     */
    public void checkOrderRecords(Context context) {
        client.checkOrderRecord(context);
    }
}
