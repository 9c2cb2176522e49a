/*
 * Runs a Google payment directly from any Activity without opening a separate screen. doPay checks
 * the config, shows a loading indicator, calls GooglePayClient.pay and turns the listener's
 * results into the caller's callback. Results are posted to the UI thread and skipped when the
 * callback is null. The loading helpers use the Activity's own indicator when it is a BaseActivity
 * and fall back to ModuleHelper otherwise.
 */
package com.ew.intl.google.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.intl.open.BaseActivity;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.Logger;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.open.ZFResult;

/**
 * Google支付功能函数
 */
public class GooglePayFunc {

  private static final String TAG = Logger.makeLogTag("GooglePayFunc");

  /**
   * 发起谷歌支付
   */
  public static void doPay(final Activity activity, ZFConfig params,
      final Callback<ZFResult> callback) {
    Logger.d(TAG, "doPay: %s", params);
    // Both validation failures use the same code -100002 and differ only in message. No loading
    // indicator has been shown at this point, so none needs hiding.
    if (params == null) {
      onPayFailed(new ExError(-100002, getString("ew_error_param_wrong")),
          callback);
      return;
    }

    if (TextUtils.isEmpty(params.getServerId())) {
      onPayFailed(new ExError(-100002, getString("ew_server_id_null")),
          callback);
      return;
    }

    showLoading(activity);

    GooglePayClient client = GooglePayClient.getInstance(activity);
    client.pay(params, new GooglePayClient.GooglePayListener() {
      @Override
      public void onFail(ExError error) {
        if (Logger.isLogEnabled()) {
          Logger.d(TAG, "doPay onFail: %s", error);
        }
        hideLoading(activity);
        onPayFailed(error, callback);
      }

      @Override
      public void onSuccess(ZFResult result) {
        if (Logger.isLogEnabled()) {
          Logger.d(TAG, "doPay onSuccess: %s", result);
        }
        hideLoading(activity);
        onPaySuccess(result, callback);
      }

      @Override
      public void onUserPurchaseDone() {
        showLoading(activity);
      }

      @Override
      public void onUserPurchaseStart() {
        hideLoading(activity);
      }
    });
  }

  private static String getString(String key) {
    return ModuleHelper.getString(key);
  }

  private static String getString(String key, Object... formatArgs) {
    return ModuleHelper.getString(key, formatArgs);
  }

  private static void hideLoading(Activity activity) {
    // A BaseActivity manages its own indicator. Any other Activity goes through ModuleHelper,
    // matching what showLoading chose for the same activity.
    if (activity instanceof BaseActivity) {
      ((BaseActivity) activity).hideLoading();
    } else {
      ModuleHelper.hideLoading();
    }
  }

  private static void onPayFailed(
      final ExError error, final Callback<ZFResult> callback) {
    if (callback != null) {
      ModuleHelper.runOnUiThread(() -> callback.onError(error));
    }
  }

  private static void onPaySuccess(final ZFResult result,
      final Callback<ZFResult> callback) {
    if (callback != null) {
      ModuleHelper.runOnUiThread(() -> callback.onSuccess(result));
    }
  }

  private static void showLoading(Activity activity) {
    if (activity instanceof BaseActivity) {
      ((BaseActivity) activity).showLoading();
    } else {
      ModuleHelper.showLoading(activity);
    }
  }
}
