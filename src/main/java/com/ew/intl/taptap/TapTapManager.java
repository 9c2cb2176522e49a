package com.ew.intl.taptap;

import android.app.Activity;

import com.ew.intl.logic.SdkCore;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.tt.TapTapClientManager;
import com.lorneren.open.Callback;
import com.lorneren.open.ErrorInfo;

/**
 * TapTap gate before the SDK login: the licence check, then the TapTap login. The callback runs
 * only when both pass; a failed TapTap login fails the SDK login.
 */
public class TapTapManager {

    private static final TapTapManager INSTANCE = new TapTapManager();

    private TapTapManager() {
    }

    public static TapTapManager getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, SimpleCallback<Void> callback) {
        TapTapClientManager.getInstance().checkLicense(activity, licensed ->
                TapTapClientManager.getInstance().startTapLogin(activity, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        SdkCore.getInstance().loginFailed(errorInfo == null ? "" : errorInfo.getErrorMsg(), true);
                    }
                }));
    }
}
