package com.lorneren.logic;

import android.content.Context;
import android.text.TextUtils;

import com.lorneren.api.LoginRequest;
import com.lorneren.bigdata.behaviour.BehaviourEventBuilder;
import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.bean.InnerUserData;
import com.lorneren.open.ErrorInfo;
import com.lorneren.util.ResourceTextUtil;

class UserLoginCallback implements LoginRequest<InnerUserData>{

    final Context context;

    final LoginRequest callback;

    UserLoginCallback(Context context, LoginRequest callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess(InnerUserData userData) {
        // A missing user or an empty nickname counts as failure. It is tracked and reported with
        // code 10002.
        if (userData == null || TextUtils.isEmpty(userData.getNickname())) {
            BehaviourTracker.userTracker().onError(new ErrorInfo(10002, ResourceTextUtil.getString(context, "super_error_param_wrong")));
            UpdateChecker.postError(context, new ErrorInfo(10002, ResourceTextUtil.getString(context, "super_error_param_wrong")), callback);
        } else {
            // Tracking runs before the caller is notified, on the thread that delivered the
            // result.
            BehaviourTracker.userTracker().onSuccess(BehaviourEventBuilder.getInstance().build(userData), userData.getNickname());
            UpdateChecker.postSuccess(userData, callback);
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // Request errors are tracked first, then passed on unchanged.
        BehaviourTracker.userTracker().onError(errorInfo);
        UpdateChecker.postError(context, errorInfo, callback);
    }
}
