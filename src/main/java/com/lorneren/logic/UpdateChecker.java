/*
 * Uses cached init data to decide whether an update screen must be shown before the flow
 * continues. When the update type is 0 the callback runs at once. Otherwise the callback is saved
 * in a static field and UpdateActivity is started, and invokePendingCallback runs the saved
 * callback later. The instance is a lazily created singleton, while the pending callback is static
 * and so shared.
 */
package com.lorneren.logic;

import android.content.Context;

import com.lorneren.bean.InnerInitData;
import com.lorneren.data.DataManager;
import com.lorneren.open.SimpleCallback;
import com.lorneren.ui.activity.UpdateActivity;

public class UpdateChecker {
    private static UpdateChecker instance;
    
    private UpdateChecker() {}
    
    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }
    
    private static SimpleCallback<Void> pendingCallback;

    public void invokePendingCallback() {
        if (pendingCallback != null) {
            pendingCallback.callback(null);
        }
    }

    public void checkUpdate(Context context, SimpleCallback<Void> callback) {
        InnerInitData initData = DataManager.getInstance().loadInnerInitData(context);
        if (initData.getUpdateType() == 0) {
            if (callback != null) {
                callback.callback(null);
            }
        } else {
            // The callback is saved before the activity starts, so it is already in place whenever
            // invokePendingCallback is reached; a null callback is saved as well and makes that
            // later call do nothing.
            pendingCallback = callback;
            UpdateActivity.start(context, initData.getUpdateType(), initData.getUpdateInfo());
        }
    }
}
