/*
 * Singleton handler for the inheritance sign-in screen. login stores the activity (weakly),
 * callback and register flag, sets mStartActivityForResult and opens InheritanceLoginActivity with
 * request code 1303. The host must then forward its onActivityResult here; a RESULT_LOGIN_SUCCESS
 * result passes the user data held by DataManager to LoginCenter. bind only records the same
 * state, clears the flag and logs a warning.
 */
package com.ew.intl.logic.bind;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ew.intl.data.DataManager;
import com.ew.intl.logic.LoginCenter;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.ui.activity.InheritanceLoginActivity;
import com.ew.intl.util.LogUtil;

import java.lang.ref.WeakReference;

public class InheritanceBinder extends BaseBindHandler {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static InheritanceBinder instance;

    /**
     * Held weakly because the singleton outlives any one activity; get() can return null once that
     * activity is gone.
     */
    private WeakReference<Activity> activityRef;
    private Callback<Boolean> callback;
    private boolean register;
    /**
     * Set only by login and cleared by bind, so a result arriving after bind is ignored by
     * onActivityResult.
     */
    private boolean mStartActivityForResult = false;

    public static InheritanceBinder getInstance() {
        if (instance == null) {
            synchronized (InheritanceBinder.class) {
                if (instance == null) {
                    instance = new InheritanceBinder();
                }
            }
        }
        return instance;
    }

    private InheritanceBinder() {
    }

    @Override
    public void bind(Activity activity, boolean register, Callback<Boolean> callback) {
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.register = register;
        mStartActivityForResult = false;
        // No screen is opened and the callback is not called on this path.
        LogUtil.warn(TAG, "Bind type for Inheritance not support.");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 1303 must match the request code that login passes to startForResult.
        if (requestCode == 1303) {
            if (resultCode == InheritanceLoginActivity.RESULT_LOGIN_SUCCESS && mStartActivityForResult) {
                // User data is read through the remembered activity, not the activity passed to
                // this method.
                LoginCenter.getInstance().onLoginSuccess(DataManager.getInstance().getUserData(activityRef.get()));
            }
        }
    }

    @Override
    protected void onBindSuccess(Callback<Boolean> callback) {
        // Shows the success toast, then defers to the base implementation.
        showToast(getString("ew_bind_plat_success"));
        super.onBindSuccess(callback);
    }

    @Override
    protected void onBindError(ExError e, Callback<Boolean> callback) {
        // An empty message falls back to ew_connect_with_plat_fail_title.
        showToast(TextUtils.isEmpty(e.getMsg()) ? getString("ew_connect_with_plat_fail_title") : e.getMsg());
        super.onBindError(e, callback);
    }

    @Override
    public void login(Activity activity, boolean register, Callback<Boolean> callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.register = register;
        mStartActivityForResult = true;
        // State must be stored before the screen opens, since onActivityResult reads it when the
        // result returns.
        InheritanceLoginActivity.startForResult(this.activityRef.get(), false, 1303);
    }
}
