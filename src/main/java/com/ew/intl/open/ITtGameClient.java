package com.ew.intl.open;

import android.app.Activity;
import android.content.Context;

import com.lorneren.open.Callback;
import com.lorneren.open.SimpleCallback;

/**
 * The TapTap module: licence check and TapTap login. Its callbacks are the super SDK's types.
 */
public interface ITtGameClient {

    void init(Context context, String clientId);

    /**
     * Calls back only once the licence is confirmed.
     */
    void checkLicense(Activity activity, SimpleCallback<Void> callback);

    void startTapLogin(Activity activity, Callback<Void> callback);
}
