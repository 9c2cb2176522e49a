/*
 * Contract for the Huawei game module. init takes the Application and onCreate an Activity. Login
 * and product queries answer through callbacks, while doZF in this signature has neither a
 * callback nor a return value. getOAID and isLimitAdTrackingEnabled return at once, the analytics
 * methods return void, and onActivityResult reports whether the module consumed a result.
 */
package com.ew.intl.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * The Huawei game module: account, payment, update check and analytics.
 */
public interface IHwGameClient {

    void init(Application application);

    void onCreate(Activity activity);

    void checkUpdate(Activity activity, boolean isNeedUpdate);

    String getOAID(Context context);

    boolean isLimitAdTrackingEnabled(Context context);

    /**
     * Unlike getOAID, the result here arrives asynchronously through the callback.
     */
    void login(Activity activity, Callback<HwUserData> callback);

    void checkConsumeRecord(Context context, SimpleCallback<Void> callback);

    void doZF(Activity activity, ZFConfig zfConfig);

    void queryProductList(Activity activity, List<String> productIdList, SimpleCallback<List<EwSkuDetails>> callback);

    /**
     * @return true when the result belonged to the Huawei module
     */
    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onSignUpEvent(Context context, String accountType);

    void onLoginEvent(Context context);

    void onRoleCreate(Context context);

    void onLevelUpEvent(Context context, String level);

    void onTutorialCompleteEvent(Context context, String description);

    void onOtherEvent(Context context, String event);

    void onOtherEvent(Context context, String event, Bundle bundle);

    /**
     * Argument order differs from the Facebook and Firebase purchase events: here price comes
     * last, after cpProductId, thirdProductId, order and currency, so forwarding the same values
     * needs reordering.
     */
    void onPurchaseStartEvent(Context context, String cpProductId, String thirdProductId, String order,
                              String currency, String price);

    void onPurchaseSuccessEvent(Context context, String cpProductId, String thirdProductId, String order,
                                String currency, String price, String thirdOrder, String thirdSkuData);
}
