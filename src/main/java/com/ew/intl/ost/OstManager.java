package com.ew.intl.ost;

import android.app.Activity;

import com.ew.intl.bean.UserData;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.open.EwSkuDetails;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.util.LogUtil;

import java.util.List;

/**
 * ONE store purchases. No ONE store client is built into this app: it is not available, a product
 * query answers null, and after login there are no store purchases to check.
 */
public class OstManager {

    private static final String TAG = LogUtil.makeTag("OstManager");

    private static final OstManager INSTANCE = new OstManager();

    private OstManager() {
    }

    public static OstManager getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return false;
    }

    public void queryProductList(Activity activity, List<String> productIdList,
                                 SimpleCallback<List<EwSkuDetails>> callback) {
        LogUtil.e(TAG, "queryProductList: no ONE store client");
        if (callback != null) {
            callback.callback(null);
        }
    }

    public void onLoginSuccess(UserData userData) {
        SdkCore.getInstance().callbackLoginSuccess(userData);
    }
}
