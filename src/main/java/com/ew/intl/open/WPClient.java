package com.ew.intl.open;

import android.app.Activity;

/**
 * The WP module's client.
 */
public interface WPClient {

    /**
     * Runs the WP step for a payment with the server's WP data and reports a result code.
     */
    void doWP(Activity activity, ZFConfig config, WPData data, SimpleCallback<Integer> callback);
}
