/*
 * Exposes the Google billing entry points as one lazily created shared instance that forwards each
 * request to GooglePayHelper, GooglePayClient or GooglePayActivity. A payment starts with doPay,
 * which keeps the caller's callback in a field and opens GooglePayActivity with the config.
 * onPayFailed and onPaySuccess later report to that stored callback on the UI thread. Only one
 * callback is held, so a second doPay before the first payment reports replaces the earlier
 * callback.
 */
package com.ew.intl.google.billing;

import android.app.Activity;
import android.content.Context;

import com.ew.intl.open.Callback;
import com.ew.intl.open.EwSkuDetails;
import com.ew.intl.open.ExError;
import com.ew.intl.open.IGoogleBillingClient;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.open.ZFResult;

import java.util.List;

/**
 * Google支付客户端
 */
public class GoogleBillingClient implements IGoogleBillingClient {

  /**
   * Volatile so that the double-checked locking in getInstance publishes the instance to other
   * threads only once its constructor has finished.
   */
  private static volatile GoogleBillingClient instance;
  /***
   * 是否启用新的Activity来承载支付流程
   */
  private static final boolean ENABLE_ACTIVITY = true;

  /**
   * Set by doPay and read by both result methods. It stays null until the first doPay, and while
   * it is null, results are dropped.
   */
  private Callback<ZFResult> mCallback;

  private GoogleBillingClient() {

  }

  public static GoogleBillingClient getInstance() {
    if (instance == null) {
      synchronized (GoogleBillingClient.class) {
        if (instance == null) {
          instance = new GoogleBillingClient();
        }
      }
    }
    return instance;
  }

  @Override
  public void checkOrderRecord(Context context) {
    GooglePayHelper.checkGooglePayRecords(context);
  }

  @Override
  public void doPay(Activity activity, ZFConfig config, final Callback<ZFResult> callback) {
    // 使用新的Activity承载支付流程
    mCallback = callback;
    GooglePayActivity.navigate(activity, config);
  }

  /**
   * Delivers to mCallback, the one saved by the latest doPay, rather than the callback argument,
   * and posts onError to the UI thread.
   */
  public void onPayFailed(ExError error, Callback<ZFResult> callback) {
    if (mCallback != null) {
      ModuleHelper.runOnUiThread(() -> mCallback.onError(error));
    }
  }

  public void onPaySuccess(ZFResult result, Callback<ZFResult> callback) {
    if (mCallback != null) {
      ModuleHelper.runOnUiThread(() -> mCallback.onSuccess(result));
    }
  }

  @Override
  public void queryAndConsumeRecords(Activity activity, Callback<Void> callback) {
    GooglePayClient.getInstance(activity).queryAndConsumeRecords(activity, callback);
  }

  @Override
  public void queryProductList(Activity activity, List<String> productIdList,
      SimpleCallback<List<EwSkuDetails>> callback) {
    GooglePayHelper.queryGoogleProductList(activity, productIdList, callback);
  }

  @Override
  public void requestPreRegistrationReward(Activity activity, ZFConfig zfConfig,
      Callback<Void> callback) {
    GooglePayHelper.requestPreRegistrationReward(activity, zfConfig, callback);
  }
}
