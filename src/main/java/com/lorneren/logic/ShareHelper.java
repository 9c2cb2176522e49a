/*
 * Runs a share request through ApiRequests.share and re-posts its result or error to the caller's
 * callback through SDKUtils.runOnMainThread. The private postSuccess and postError here work like
 * the ones in AccountHelper: a null callback drops the result, and otherwise the call is wrapped
 * in a Runnable for the main thread. Neither path does any behaviour tracking, so the caller sees
 * exactly what the share request reported.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.content.Context;

import com.lorneren.api.ApiCallback;
import com.lorneren.api.ApiRequests;
import com.lorneren.bean.ShareResult;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.ShareConfig;

/**
 * <p>
 * 分享助手类
 * </p>
 *
 */
public class ShareHelper {

    /**
     * <p>在主线程执行成功回调</p>
     *
     * @param t 结果对象
     * @param callback 回调函数
     * @param <T> 结果对象类型
     */
    private static <T> void postSuccess(final T t, final ApiCallback<T> callback) {
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(t);
            }
        });
    }

    /**
     * <p>在主线程执行失败回调</p>
     *
     * @param context 上下文
     * @param errorInfo 错误信息
     * @param callback 回调函数
     * @param <T> 结果对象类型
     */
    private static <T> void postError(final Context context, final ErrorInfo errorInfo, final ApiCallback<T> callback) {
        // context is not read; only errorInfo reaches the callback.
        if (callback == null) {
            return;
        }
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorInfo);
            }
        });
    }



    /**
     * <p>分享接口</p>
     *
     * @param activity Activity
     * @param shareConfig 分享配置对象
     * @param callback 回调函数
     */
    public static void share(final Activity activity,
                             ShareConfig shareConfig,
                             final ApiCallback<ShareResult> callback) {
        // shareConfig is passed straight through, and the activity also serves as the context on
        // the error path.
        ApiRequests.share(activity, shareConfig, new ApiCallback<ShareResult>() {
            @Override
            public void onSuccess(ShareResult shareResult) {
                postSuccess(shareResult, callback);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                postError(activity, errorInfo, callback);
            }
        });
    }

}
