/*
 * Forwards game-platform calls (login, purchase, product queries, update checks, OAID and
 * analytics events) to an IHwGameClient created through a factory class that is loaded by name at
 * runtime. A lazily created singleton holds the client, and when the factory cannot be
 * instantiated the client stays null for the life of the process. Every forwarding method logs its
 * call and, when no client exists, skips the client. It then returns a neutral result: nothing for
 * void methods, "" for getOAID, false for boolean queries, and a null list passed to the
 * queryProductList callback.
 */
package com.ew.intl.hw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ew.intl.bean.UserData;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.open.Callback;
import com.ew.intl.open.EwSkuDetails;
import com.ew.intl.open.HwUserData;
import com.ew.intl.open.IHwGameClient;
import com.ew.intl.open.IHwGameClientFactory;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.util.AppExitHelper;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.reflect.ReflectUtil;

import java.util.List;

public class HwSdkProxy {
    private static final String TAG = LogUtil.makeLogTag(HwSdkProxy.class.getName());

    /**
     * The factory implementation is looked up by this name at runtime rather than referenced
     * directly. When ReflectUtil.newInstance yields null, the proxy is unavailable.
     */
    private static final String FACTORY_CLASS_NAME = "com.ew.intl.open.HwGameClientFactory";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a reference to a partly constructed proxy.
     */
    private static volatile HwSdkProxy instance;
    /**
     * Set at most once, in the constructor; null means every method below takes its fallback.
     */
    private IHwGameClient client;

    private HwSdkProxy() {
        // Runs only once, inside getInstance's lock, so a failed lookup is not retried later.
        IHwGameClientFactory factory = ReflectUtil.newInstance(FACTORY_CLASS_NAME, IHwGameClientFactory.class);
        if (factory != null) {
            client = factory.createClient();

        } else {
            LogUtil.e(TAG, "no client");
        }
    }

    public boolean isAvailable() {
        return client != null;
    }

    /**
     * The inverse of isAvailable. Each forwarding method checks it first.
     */
    public boolean isUnavailable() {
        return client == null ? true : false;
    }

    public static HwSdkProxy getInstance() {
        // The first null test skips the lock once the instance exists. The second test, inside the
        // lock, keeps two racing threads from both constructing a proxy.
        if (instance == null) {
            synchronized (HwSdkProxy.class) {
                if (instance == null) {
                    instance = new HwSdkProxy();
                }
            }
        }
        return instance;
    }

    public void checkUpdate(Activity activity, boolean isNeedUpdate) {
        LogUtil.d(TAG, "checkUpdate: activity: " + activity + "; isForceUpdate = " + isNeedUpdate);
        if (isUnavailable()) {
            return;
        }
        client.checkUpdate(activity, isNeedUpdate);
    }

    /**
     * Returns "" rather than null when no client exists.
     */
    public String getOAID(Context context) {
        LogUtil.d(TAG, "getOAID: Context: " + context);
        if (isUnavailable()) {
            return "";
        }
        return client.getOAID(context);
    }

    public boolean isLimitAdTrackingEnabled(Context context) {
        LogUtil.d(TAG, "isLimitAdTrackingEnabled: Context: " + context);
        if (isUnavailable()) {
            return false;
        }
        return client.isLimitAdTrackingEnabled(context);
    }

    public void onSignUpEvent(Context context, String accountType) {
        LogUtil.d(TAG, "onSignUpEvent: Context: " + context + "; accountTypeStr = " + accountType);
        if (isUnavailable()) {
            return;
        }
        client.onSignUpEvent(context, accountType);
    }

    public void login(Activity context, Callback<HwUserData> callback){
        LogUtil.d(TAG,"login: activity: " + context + "; callback = " + callback);
        if (isUnavailable()){
            return;
        }
        client.login(context, callback);
    }

    public void checkConsumeRecord(Context context, final UserData userData){
        LogUtil.d(TAG,"checkConsumeRecord: ");
        if (isUnavailable()){
            return;
        }
        // Login success is reported to SdkCore only after the client invokes this callback at the
        // end of its consume check. With no client, callbackLoginSuccess is not called here.
        client.checkConsumeRecord(context, new SimpleCallback<Void>() {
            @Override
            public void callback(Void data) {
                SdkCore.getInstance().callbackLoginSuccess(userData);
            }
        });
    }

    public void onTutorialCompleteEvent(Context context, String description) {
        LogUtil.d(TAG, "onTutorialCompleteEvent: Context: " + context + ", content: " + description);
        if (isUnavailable()) {
            return;
        }
        client.onTutorialCompleteEvent(context, description);
    }

    public void onCreate(Activity activity) {
        LogUtil.d(TAG, "onCreate: activity: " + activity);
        if (isUnavailable()) {
            return;
        }
        client.onCreate(activity);
    }

    public void doZF(Activity activity, ZFConfig zfConfig){
        LogUtil.d(TAG,"doZF: activity: " + activity + "; config = " + zfConfig);
        if (isUnavailable()){
            return;
        }
        client.doZF(activity, zfConfig);
    }

    public void queryProductList(final Activity activity, final List<String> productIdList, final SimpleCallback<List<EwSkuDetails>> listSimpleCallback){
        LogUtil.d(TAG,"queryProductList: activity: " + activity +", productIdList: " + productIdList + ", callback: " + listSimpleCallback);
        if (isUnavailable()) {
            // With no client the callback still receives null, so callers are not left waiting for
            // a product list.
            if (listSimpleCallback != null) {
                listSimpleCallback.callback(null);
            }
            return;
        }
        // The client query always runs on the main thread: directly when already there, otherwise
        // posted through AccountRepository.runOnMainThread. In the posted case this method returns
        // before the query starts.
        if(AppExitHelper.isMainThread()){
            client.queryProductList(activity, productIdList, listSimpleCallback);
        } else {
            AccountRepository.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    client.queryProductList(activity, productIdList, listSimpleCallback);
                }
            });
        }
    }

    public void init(Application context) {
        LogUtil.d(TAG, "init: Application: " + context);
        if (isUnavailable()) {
            return;
        }
        client.init(context);
    }

    public void onLevelUpEvent(Context context, String career) {
        LogUtil.d(TAG, "onLevelUpEvent: Context: " + context);
        if (isUnavailable()) {
            return;
        }
        client.onLevelUpEvent(context, career);
    }

    public void onOtherEvent(Context context, String event) {
        LogUtil.d(TAG, "onOtherEvent: Context: " + context + "; event = " + event);
        if (isUnavailable()) {
            return;
        }
        client.onOtherEvent(context, event);
    }

    /**
     * Overload that also forwards a Bundle. Only the bundle, not the event name, is logged.
     */
    public void onOtherEvent(Context context, String event, Bundle bundle) {
        LogUtil.d(TAG, "onOtherEvent: Context: " + context + "; bundle = " + bundle);
        if (isUnavailable()) {
            return;
        }
        client.onOtherEvent(context, event, bundle);
    }

    public void onPurchaseStartEvent(Context context, String cpProductId, String thirdProductId, String order, String currency, String price) {
        LogUtil.d(TAG, "onPurchaseStartEvent: Context: " + context);
        if (isUnavailable()) {
            return;
        }
        client.onPurchaseStartEvent(context, cpProductId, thirdProductId, order, currency, price);
    }

    public void onPurchaseSuccessEvent(Context context, String cpProductId, String thirdProductId, String order, String currency, String price, String thirdOrder, String thirdSkuData) {
        LogUtil.d(TAG, "onPurchaseSuccessEvent: Context: " + context);
        if (isUnavailable()) {
            return;
        }
        client.onPurchaseSuccessEvent(context, cpProductId, thirdProductId, order, currency, price, thirdOrder, thirdSkuData);
    }

    public void onLoginEvent(Context context) {
        LogUtil.d(TAG, "onLoginEvent: Context: " + context);
        if (isUnavailable()) {
            return;
        }
        client.onLoginEvent(context);
    }

    public void onRoleCreate(Context context) {
        LogUtil.d(TAG, "onRoleCreate: Context: " + context);
        if (isUnavailable()) {
            return;
        }
        client.onRoleCreate(context);
    }

    /**
     * Returns whatever the client reports, or false when there is no client.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult: activity: " + activity + "; requestCode = " + requestCode + "; resultCode = " + resultCode);
        if (isUnavailable()) {
            return false;
        }
        return client.onActivityResult(activity, requestCode, resultCode, data);
    }
}
