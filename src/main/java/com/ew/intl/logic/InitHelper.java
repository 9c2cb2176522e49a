/*
 * Wraps the SDK init and activate requests and always returns their results to the caller on the
 * UI thread through AccountRepository.runOnUiThread. On an activate result, success or error, the
 * outcome is first reported to BigDataBehaviourManager. On success, the behaviour manager's device
 * id is then passed to AppsFlyer. These side effects happen even when the callback is null; only
 * delivery to the caller is skipped.
 */
package com.ew.intl.logic;

import android.content.Context;

import com.ew.intl.api.EwApiRequests;
import com.ew.intl.appsflyer.AppsFlyerManager;
import com.ew.intl.behaviour.BehaviourInfoBuilder;
import com.ew.intl.behaviour.BigDataBehaviourManager;
import com.ew.intl.bean.ActivateData;
import com.ew.intl.bean.InitData;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;

public class InitHelper {

    public static void fetchInitData(Context context, Callback<InitData> callback) {
        EwApiRequests.initSdk(context, new Callback<InitData>() {
            @Override
            public void onSuccess(InitData initData) {
                dispatchSuccess(initData, callback);
            }

            @Override
            public void onError(ExError error) {
                dispatchError(context, error, callback);
            }
        });
    }

    /**
     * 请求激活，并上报激活结果
     */
    public static void fetchInfo(Context context, Callback<ActivateData> callback) {
        EwApiRequests.activate(context, new Callback<ActivateData>() {
            @Override
            public void onSuccess(ActivateData result) {
                // This reporting runs on whichever thread EwApiRequests uses for its callback,
                // before the result is sent to the UI thread.
                BigDataBehaviourManager.getInstance().reportActiveEnd(BehaviourInfoBuilder.getInstance().build(result));
                AppsFlyerManager.getInstance().setDeviceId(BigDataBehaviourManager.getInstance().getDid());

                dispatchSuccess(result, callback);
            }

            @Override
            public void onError(ExError error) {
                BigDataBehaviourManager.getInstance().reportActiveEnd(error);

                dispatchError(context, error, callback);
            }
        });
    }

    /**
     * A null callback drops the result; otherwise onSuccess runs on the UI thread.
     */
    private static <T> void dispatchSuccess(T data, Callback<T> callback) {
        if (callback == null) {
            return;
        }

        AccountRepository.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * As with dispatchSuccess, the error is delivered on the UI thread, or dropped when callback
     * is null.
     */
    private static <T> void dispatchError(Context context, ExError error, Callback<T> callback) {
        if (callback == null) {
            return;
        }

        AccountRepository.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
