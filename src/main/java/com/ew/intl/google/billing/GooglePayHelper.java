/*
 * Static helpers behind the billing client cover product lookups, result delivery and forwarding
 * to GooglePayClient or the record validation screen. Product queries and pre-registration rewards
 * go straight to the GooglePayClient for the given activity. checkGooglePayRecords only opens
 * GooglePayRecordValidateActivity, which runs the query itself. A process-wide map keyed by CP
 * product id is created on first use by getProductCaches and read by getCache.
 */
package com.ew.intl.google.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.EwSkuDetails;
import com.ew.intl.open.ExError;
import com.ew.intl.open.Logger;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.SdkProductInfo;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.open.ZFConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayHelper {

  private static final String TAG = Logger.makeLogTag("GooglePayHelper");
  /**
   * Created lazily by getProductCaches with no locking. It starts null, so it must always be
   * reached through that method.
   */
  private static Map<String, SdkProductInfo> productCaches;

  @SuppressWarnings("unused")
  private static <T> void callbackFail(final Context ctx, final ExError error,
      final Callback<T> callback) {
    if (null == callback) {
      return;
    }

    ModuleHelper.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            error.setMsg(
                TextUtils.isEmpty(error.getMsg())
                    ? ErrorCode.getErrorMsg(ctx, error.getCode())
                    : error.getMsg());
            callback.onError(error);
          }
        });
  }

  private static <T> void callbackSuccess(final T data, final Callback<T> callback) {
    if (null == callback) {
      return;
    }

    ModuleHelper.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            callback.onSuccess(data);
          }
        });
  }

  public static void checkGooglePayRecords(Context context) {
    GooglePayRecordValidateActivity.navigate(context);
  }

  /**
   * An empty or null id returns null without touching the map, the same result as an id with no
   * entry.
   */
  private static SdkProductInfo getCache(String cpProductId) {
    if (TextUtils.isEmpty(cpProductId)) {
      return null;
    }

    return getProductCaches().get(cpProductId);
  }

  /**
   * Returns null for a null config, an empty list or no matching id. When several entries share
   * the config's product id, the first in list order wins.
   */
  private static SdkProductInfo getGooglePayInfo(
      Context ctx, ZFConfig params, List<SdkProductInfo> productInfoList) {
    SdkProductInfo target = null;
    if (params == null) {
      if (Logger.isLogEnabled()) {
        Logger.w(TAG, "getGooglePayInfo: 商品信息为空");
      }
      return target;
    }
    if (productInfoList == null || productInfoList.isEmpty()) {
      if (Logger.isLogEnabled()) {
        Logger.w(TAG, "getGooglePayInfo: 商品列表为空");
      }
      return target;
    }

    List<SdkProductInfo> candidateList =
        getProductInfoByCpProductId(params.getProductId(), productInfoList);
    if (candidateList == null || candidateList.isEmpty()) {
      if (Logger.isLogEnabled()) {
        Logger.w(TAG, "getGooglePayInfo: 商品列表中不存在该商品Id");
      }
      return target;
    }
    target = candidateList.get(0);
    return target;
  }

  public static Map<String, SdkProductInfo> getProductCaches() {
    if (productCaches == null) {
      productCaches = new HashMap<>();
    }
    return productCaches;
  }

  @SuppressWarnings("ConstantConditions")
  private static List<SdkProductInfo> getProductInfoByCpProductId(String cpProductId,
      List<SdkProductInfo> productInfoList) {
    if (productInfoList == null || productInfoList.isEmpty()) {
      return null;
    }
    // Collects every entry whose real product id equals cpProductId. No match gives an empty list,
    // while an empty input gives null; getGooglePayInfo handles both.
    List<SdkProductInfo> targetList = new ArrayList<>();
    for (SdkProductInfo info : productInfoList) {
      if (info.getRealProductId().equals(cpProductId)) {
        targetList.add(info);
      }
    }
    return targetList;
  }

  private static List<SdkProductInfo> getProductInfoByPrice(String amount,
      List<SdkProductInfo> productInfoList) {
    if (TextUtils.isEmpty(amount) || productInfoList == null || productInfoList.isEmpty()) {
      return null;
    }

    // Prices match by exact string equality, so for amount 6.99 an entry priced 6.990 is not
    // selected.
    List<SdkProductInfo> targetList = new ArrayList<>();
    for (SdkProductInfo info : productInfoList) {
      if (info.getPrice().equals(amount)) {
        targetList.add(info);
      }
    }

    return targetList;
  }

  /**
   * 查询谷歌的商品列表
   */
  public static void queryGoogleProductList(Activity context, List<String> productIdList,
      SimpleCallback<List<EwSkuDetails>> callback) {
    if (Logger.isLogEnabled()) {
      Logger.d(TAG, "queryGoogleProductList: activity: " + context
          + ", productIdList: " + productIdList + ", callback: " + callback);
    }
    GooglePayClient.getInstance(context).queryGoogleProductList(context, productIdList, callback);
  }

  public static void requestPreRegistrationReward(Activity context, ZFConfig params,
      Callback<Void> callback) {
    GooglePayClient.getInstance(context).requestPreRegistrationReward(context, params, callback);
  }
}
