package com.ew.intl.logic.image;

import android.app.Activity;

import com.ew.intl.logic.SdkCore;
import com.ew.intl.open.SimpleCallback;

/**
 * Customer service for the review dialog's refuse choice: opens the page for the current role,
 * then tells the caller it has opened.
 */
public class CsManager {

    private static final CsManager INSTANCE = new CsManager();

    private CsManager() {
    }

    public static CsManager getInstance() {
        return INSTANCE;
    }

    public void showCustomerService(Activity activity, SimpleCallback<Void> callback) {
        CustomerServiceEntry.getInstance().open(activity, SdkCore.getInstance().getGameInfo());
        if (callback != null) {
            callback.callback(null);
        }
    }
}
