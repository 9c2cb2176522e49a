package com.ew.intl.open;

import android.app.Activity;

/**
 * The Naver login module.
 */
public interface INaverLoginClient {

    String getVersion();

    /**
     * Reports the access token of the signed-in Naver account.
     */
    void login(Activity activity, Callback<String> callback);
}
