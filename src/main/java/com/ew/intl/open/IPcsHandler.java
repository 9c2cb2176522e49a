package com.ew.intl.open;

import android.app.Activity;

/**
 * Pre-processes a payment before it goes to the store.
 */
public interface IPcsHandler {

    void doPcs(Activity activity, ZFConfig config);
}
