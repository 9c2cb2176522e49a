package com.ew.intl.logic;

import android.app.Activity;

import com.ew.intl.facebook.FacebookManager;
import com.ew.intl.logic.bind.BindFunc;
import com.ew.intl.open.ShareListener;

/**
 * Hands a share to the platform's SDK. Only Facebook shares; any other platform fails.
 */
class ShareHelper {

    static void share(Activity activity, int platform, int type, String url, byte[] imageBytes,
                      ShareListener listener) {
        if (platform == BindFunc.BindType.FACEBOOK.getCode()) {
            FacebookManager.getInstance().share(activity, type, url, imageBytes, listener);
        } else if (listener != null) {
            listener.onFail("Share platform(" + platform + ") is not supported");
        }
    }
}
