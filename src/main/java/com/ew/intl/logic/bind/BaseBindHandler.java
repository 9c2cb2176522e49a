/*
 * Shared base for the bind handlers. It gives the default callback delivery for bind results and
 * thin wrappers for toasts, the loading dialog, string resources and the UserManager bind call,
 * all using the context from AccountRepository. Subclasses override onBindSuccess and onBindError
 * to show a toast, then call super to reach the callback.
 */
package com.ew.intl.logic.bind;

import android.app.Activity;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.UserManager;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.ThirdUserInfo;
import com.ew.intl.ui.view.LoadingManager;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.ToastUtil;

abstract class BaseBindHandler implements BindFunc.BindHandler {

    protected static final String TAG = "b";

    /**
     * A null callback is allowed, and success always reports true.
     */
    protected void onBindSuccess(Callback<Boolean> callback) {
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    /**
     * Sends the packed third-party info to the server bind using the AccountRepository context,
     * and the outcome arrives on callback.
     */
    protected void bindThirdInfo(ThirdUserInfo info, Callback<Void> callback) {
        UserManager.bindThirdParty(AccountRepository.getContext(), info, callback);
    }

    /**
     * Passes the info to the callback unchanged, and a null callback is ignored.
     */
    protected void returnThirdInfo(ThirdUserInfo info, Callback<ThirdUserInfo> callback) {
        if (callback != null) {
            callback.onSuccess(info);
        }
    }

    protected void showToast(String msg) {
        ToastUtil.show(AccountRepository.getContext(), msg);
    }

    /**
     * The error object is passed through unchanged, and a null callback is ignored.
     */
    protected void onBindError(ExError exError, Callback<Boolean> callback) {
        if (callback != null) {
            callback.onError(exError);
        }
    }

    protected void showLoading(Activity activity) {
        LoadingManager.getInstance().showLoading(activity);
    }

    protected void hideLoading() {
        LoadingManager.getInstance().dismissDialog();
    }

    protected String getString(String key) {
        return ResourceUtil.getString(AccountRepository.getContext(), key);
    }

    protected String getFormattedString(String key, Object... formatArgs) {
        return ResourceUtil.getFormattedString(AccountRepository.getContext(), key, formatArgs);
    }

}
