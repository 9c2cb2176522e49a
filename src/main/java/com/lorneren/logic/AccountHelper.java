/*
 * Sends channel login and info-collection requests through ApiRequests and passes each outcome to
 * the caller's callback by posting it with SDKUtils.runOnMainThread. login wraps the request
 * callback so the login behaviour tracker records a start, and then a success or a failure, before
 * the caller is notified. A response with no user data or an empty user id is turned into an
 * error. The package-private postSuccess and postError are also used by UserLoginCallback and
 * VoidCallbackForwarder. A null caller callback makes both helpers do nothing, but tracking still
 * takes place.
 */
package com.lorneren.logic;

import android.content.Context;
import android.text.TextUtils;

import com.lorneren.api.ApiCallback;
import com.lorneren.api.ApiRequests;
import com.lorneren.bigdata.behaviour.BehaviourEventBuilder;
import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.bean.InnerUserData;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.ErrorInfo;
import com.lorneren.util.ResourceUtils;

/**
 * 帐号助手类
 */
public class AccountHelper {
    /**
     * <p>在主线程执行成功回调</p>
     *
     * @param t 结果对象
     * @param callback 回调函数
     * @param <T> 结果对象类型
     */
    static <T> void postSuccess(final T t, final ApiCallback<T> callback) {
        // A null callback is allowed and only drops the result, so nothing is posted.
        if (callback == null) {
            return;
        }
        // The result is captured in the Runnable so that the callback runs later through
        // runOnMainThread rather than on the thread that delivered the response.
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
    static <T> void postError(final Context context, final ErrorInfo errorInfo, final ApiCallback<T> callback) {
        // context is not read here; only errorInfo and callback are used.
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
     * <p>使用渠道返回的用户信息登录</p>
     *
     * @param context 上下文
     * @param channelUserInfo 渠道返回的用户信息
     * @param callback 回调函数
     */
    public static void login(final Context context,
                             final ChannelUserInfo channelUserInfo,
                             final ApiCallback<InnerUserData> callback) {
        // The start is marked before the request is issued, and each path of the response callback
        // below then records one outcome on the same tracker.
        BehaviourTracker.loginTracker().onStart();
        ApiRequests.login(context, channelUserInfo, new ApiCallback<InnerUserData>() {
            @Override
            public void onSuccess(InnerUserData userData) {
                // A successful response is still handled as a failure when it has no user data or
                // an empty user id; both the tracker and the caller get a newly built error with
                // the localized param-wrong message.
                if (userData == null || TextUtils.isEmpty(userData.getUserId())) {
                    BehaviourTracker.loginTracker().onFailure(new ErrorInfo(10002, ResourceUtils.getString(context, "super_error_param_wrong")));
                    // 当数据错误时，执行失败回调
                    postError(context, new ErrorInfo(10002,
                            ResourceUtils.getString(context, "super_error_param_wrong")), callback);
                } else {
                    // The tracker gets an event built from the user data together with the user id
                    // before the caller is notified.
                    BehaviourTracker.loginTracker().onSuccess(BehaviourEventBuilder.getInstance().build(userData), userData.getUserId());
                    postSuccess(userData, callback);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                BehaviourTracker.loginTracker().onFailure(errorInfo);
                // The request's own error is passed on unchanged once it has been tracked.
                postError(context, errorInfo, callback);
            }
        });
    }

    /**
     * <p>上报收集信息</p>
     *
     * @param context 上下文
     * @param collectInfo 收集信息对象
     * @param callback 回调函数
     */
    public static void collect(final Context context,
                               final CollectInfo collectInfo,
                               final ApiCallback<Void> callback) {
        // No tracking is done here; success and error are only re-posted to the main thread.
        ApiRequests.collectInfo(context, collectInfo, new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                postSuccess(result, callback);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                postError(context, errorInfo, callback);
            }
        });
    }
}
