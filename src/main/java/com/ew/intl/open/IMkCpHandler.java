package com.ew.intl.open;

import android.app.Activity;

/**
 * The SDK side the MkCp module calls back into.
 */
public interface IMkCpHandler {

    /**
     * Creates the SDK order for a module payment and checks it once paid.
     *
     * @param payMethod pay type sent with the order
     * @param scene     order type used for the order check
     */
    void doMkPcs(Activity activity, ZFConfig config, int payMethod, int scene, Callback<ZFResult> callback);

    void showReview(Activity activity, Callback<Void> callback);
}
