package com.ew.intl.open;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * The Google Play billing module.
 */
public interface IGoogleBillingClient {

    /**
     * Validates purchases that were paid but not yet confirmed by the server.
     */
    void checkOrderRecord(Context context);

    void doPay(Activity activity, ZFConfig config, Callback<ZFResult> callback);

    void queryAndConsumeRecords(Activity activity, Callback<Void> callback);

    void queryProductList(Activity activity, List<String> productIdList, SimpleCallback<List<EwSkuDetails>> callback);

    void requestPreRegistrationReward(Activity activity, ZFConfig zfConfig, Callback<Void> callback);
}
