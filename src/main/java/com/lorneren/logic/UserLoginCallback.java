/*
 * Handles an InnerUserData response for user requests. It records the outcome on the user
 * behaviour tracker and then passes it to the caller through AccountHelper's main-thread helpers.
 * It follows the same pattern as AccountHelper.login, but it checks the nickname instead of the
 * user id and builds its error text with ResourceTextUtil.
 */
package com.lorneren.logic;

import android.content.Context;
import android.text.TextUtils;

import com.lorneren.api.ApiCallback;
import com.lorneren.bigdata.behaviour.BehaviourEventBuilder;
import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.bean.InnerUserData;
import com.lorneren.open.ErrorInfo;
import com.lorneren.util.ResourceTextUtil;

class UserLoginCallback implements ApiCallback<InnerUserData>{

    final Context context;

    final ApiCallback callback;

    UserLoginCallback(Context context, ApiCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess(InnerUserData userData) {
        // A response with no data or an empty nickname is reported as an error to both the tracker
        // and the caller, each getting its own newly built ErrorInfo.
        if (userData == null || TextUtils.isEmpty(userData.getNickname())) {
            BehaviourTracker.userTracker().onError(new ErrorInfo(10002, ResourceTextUtil.getString(context, "super_error_param_wrong")));
            AccountHelper.postError(context, new ErrorInfo(10002, ResourceTextUtil.getString(context, "super_error_param_wrong")), callback);
        } else {
            // The tracker receives the nickname, not a user id, as the identifying value for the
            // event.
            BehaviourTracker.userTracker().onSuccess(BehaviourEventBuilder.getInstance().build(userData), userData.getNickname());
            AccountHelper.postSuccess(userData, callback);
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        BehaviourTracker.userTracker().onError(errorInfo);
        AccountHelper.postError(context, errorInfo, callback);
    }
}
