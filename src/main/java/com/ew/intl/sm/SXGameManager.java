package com.ew.intl.sm;

import android.app.Activity;
import android.content.Context;

import com.ew.intl.bean.UserData;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.open.EwSkuDetails;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.util.LogUtil;

import java.util.List;

/**
 * The SX store. No SX client is built into this app: a product query answers null, and after
 * login there are no store purchases to check.
 */
public class SXGameManager {

    private static final String TAG = LogUtil.makeTag("SXGameManager");

    private static final SXGameManager INSTANCE = new SXGameManager();

    private SXGameManager() {
    }

    public static SXGameManager getInstance() {
        return INSTANCE;
    }

    public void queryProductList(Activity activity, List<String> productIdList,
                                 SimpleCallback<List<EwSkuDetails>> callback) {
        LogUtil.e(TAG, "queryProductList: no SX client");
        if (callback != null) {
            callback.callback(null);
        }
    }

    public void checkConsumeRecord(Context context, UserData userData) {
        SdkCore.getInstance().callbackLoginSuccess(userData);
    }
}
