/*
 * Wraps the product price query and the pay order request, forwarding each result or error from
 * the API callback to the caller's callback on the main thread. When the caller passes a null
 * callback, the result is dropped.
 */
package com.lorneren.logic;

import android.content.Context;

import com.lorneren.api.ApiCallback;
import com.lorneren.bean.PayOrder;
import com.lorneren.bean.ProductPrice;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.PayConfig;
import com.lorneren.util.StringUtils;

import java.util.List;
import java.util.Map;

public class ProductPayRequests {
    /**
     * Generic helper shared by both requests; it posts only when off the main thread and otherwise
     * calls onSuccess directly.
     */
    private static <T> void notifySuccess(T data, ApiCallback<T> callback) {
        if (callback == null) {
            return;
        }

        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Handles errors with the same dispatch rule as notifySuccess.
     */
    private static <T> void notifyError(Context context, ErrorInfo error, ApiCallback<T> callback) {
        if (callback == null) {
            return;
        }

        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    public static void fetchItemsByKeys(Context context, List<String> keys, ApiCallback<Map<String, ProductPrice>> callback) {
        // The keys are joined with a comma into one id string, so all prices arrive in a single
        // response map.
        String idList = StringUtils.joinItems(",", keys);
        com.lorneren.api.ApiRequests.queryProducts(context, idList, new ApiCallback<Map<String, ProductPrice>>() {
            @Override
            public void onSuccess(Map<String, ProductPrice> data) {
                notifySuccess(data, callback);
            }

            @Override
            public void onError(ErrorInfo error) {
                notifyError(context, error, callback);
            }
        });
    }

    public static void requestPayInfo(Context context, PayConfig payConfig, ApiCallback<PayOrder> callback) {
        // The PayConfig goes to the API call as given; only the thread on which the caller's
        // callback runs differs.
        com.lorneren.api.ApiRequests.pay(context, payConfig, new ApiCallback<PayOrder>() {
            @Override
            public void onSuccess(PayOrder data) {
                notifySuccess(data, callback);
            }

            @Override
            public void onError(ErrorInfo error) {
                notifyError(context, error, callback);
            }
        });
    }

}
