package com.ew.intl.cafe;

import android.content.Context;

import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.ToastUtil;

/**
 * The Naver Cafe community. No Cafe client is built into this app, so opening it only tells the
 * player the service is not available.
 */
public class CafeManager {

    private static final String TAG = LogUtil.makeTag("CafeManager");

    private static final CafeManager INSTANCE = new CafeManager();

    private CafeManager() {
    }

    public static CafeManager getInstance() {
        return INSTANCE;
    }

    public void launch(Context context) {
        LogUtil.e(TAG, "launch: no Cafe client");
        ToastUtil.show(context, ResourceUtil.getString(context, "ew_error_service_unavailable"));
    }
}
