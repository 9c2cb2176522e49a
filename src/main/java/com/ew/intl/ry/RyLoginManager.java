package com.ew.intl.ry;

import android.app.Activity;
import android.content.Context;

import com.ew.intl.bean.UserData;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.open.Callback;
import com.ew.intl.open.CollectInfo;
import com.ew.intl.open.EwSkuDetails;
import com.ew.intl.open.ExError;
import com.ew.intl.open.RyUserData;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.util.LogUtil;

import java.util.List;

/**
 * The Honor (Ry) game service. No Honor client is built into this app: it is not available, a
 * login fails, a product query answers null, and after login there are no store purchases to
 * check.
 */
public class RyLoginManager {

    private static final String TAG = LogUtil.makeTag("RyLoginManager");

    private static final RyLoginManager INSTANCE = new RyLoginManager();

    private RyLoginManager() {
    }

    public static RyLoginManager getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return false;
    }

    /**
     * The service's own start screen; without a client there is none, so the callback runs at
     * once.
     */
    public void show(String gameId, String serverId, SimpleCallback<Void> callback) {
        if (callback != null) {
            callback.callback(null);
        }
    }

    public void login(String appId, String appKey, Callback<RyUserData> callback) {
        if (callback != null) {
            callback.onError(new ExError(-1, "Honor login is not available"));
        }
    }

    public void queryProductList(Activity activity, List<String> productIdList,
                                 SimpleCallback<List<EwSkuDetails>> callback) {
        LogUtil.e(TAG, "queryProductList: no Honor client");
        if (callback != null) {
            callback.callback(null);
        }
    }

    public void onLoginEvent(Context context, UserData userData) {
        SdkCore.getInstance().callbackLoginSuccess(userData);
    }

    public void reportCollectInfo(CollectInfo collectInfo) {
        LogUtil.d(TAG, "reportCollectInfo (no Honor client): " + collectInfo);
    }
}
