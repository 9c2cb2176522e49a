/*
 * Hosts a single Google payment in its own screen. navigate packs the ZFConfig into the intent.
 * onCreate shows an empty layout, restores the config from saved state or that intent, validates
 * it and then starts GooglePayClient.pay. Either result shows an optional toast, reports through
 * ModuleHelper and closes the screen, so each path out of checkPayInfo or the pay listener ends
 * with finishSelf. The back key can open a confirm dialog whose cancel choice reports a
 * cancellation and closes the screen.
 */
package com.ew.intl.google.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.ew.intl.open.BaseActivity;
import com.ew.intl.open.ExError;
import com.ew.intl.open.Logger;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.open.ZFResult;

/**
 * Google 支付承载Activity
 */
public class GooglePayActivity extends BaseActivity {

  protected static final String KEY_PAY_CONFIG = "PayConfig";
  private static final String TAG = Logger.makeLogTag("GooglePayActivity");
  protected GooglePayClient mClient;
  protected ZFConfig mZFConfig;

  private boolean paying;

  private boolean displayingBackPressDialog;

  private boolean enablePayBackPress;

  /**
   * A null config or an empty server id fails at once, before mClient is set, so doPay runs only
   * with a config that has a server id.
   */
  private void checkPayInfo() {
    if (mZFConfig == null) {
      onPayFailed(getString("ew_error_param_wrong"));
      return;
    }

    if (TextUtils.isEmpty(mZFConfig.getServerId())) {
      onPayFailed(getString("ew_server_id_null"));
      return;
    }

    mClient = GooglePayClient.getInstance(this);

    initViews();
    initEvents();
  }

  private void doPay() {
    showLoading();
    // Loading is hidden when the listener reports that the purchase flow has started and shown
    // again when it reports it done. It stays up until onFail or onSuccess hides it.
    mClient.pay(mZFConfig, new GooglePayClient.GooglePayListener() {
      @Override
      public void onFail(ExError error) {
        hideLoading();
        paying = false;
        onPayFailed(error.getMsg());
      }

      @Override
      public void onSuccess(ZFResult result) {
        hideLoading();
        if (Logger.isLogEnabled()) {
          Logger.d(TAG, "getOrder onSuccess: %s", result);
        }
        paying = false;
        onPaySuccess(result);
      }

      @Override
      public void onUserPurchaseDone() {
        showLoading();
      }

      @Override
      public void onUserPurchaseStart() {
        hideLoading();
      }
    });
  }

  /**
   * Saved state takes priority over the intent, so a recreated screen uses the config stored by
   * onSaveInstanceState. Because onCreate always calls checkPayInfo afterwards, a recreated screen
   * starts a new pay call with that config.
   */
  private void initData(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      mZFConfig = savedInstanceState.getParcelable(KEY_PAY_CONFIG);
    } else {
      mZFConfig = getIntent().getParcelableExtra(KEY_PAY_CONFIG);
    }
    paying = false;
    displayingBackPressDialog = false;
    enablePayBackPress = ModuleHelper.isEnablePayBackPress();
  }

  private void initEvents() {
    doPay();
  }

  private void initViews() {

  }

  public static void navigate(Context context, ZFConfig zfConfig) {
    Intent intent = new Intent(context, GooglePayActivity.class);
    intent.putExtra(KEY_PAY_CONFIG, zfConfig);
    ModuleHelper.startActivity(context, intent);
  }

  private void onPayFailed(String err) {
    if (ModuleHelper.isShowPayTipsDialog()) {
      showToast(err);
    }
    ModuleHelper.callbackPayFailed(err);
    finishSelf();
  }

  private void onPaySuccess(ZFResult result) {
    if (ModuleHelper.isShowPayTipsDialog()) {
      showToast(getString("ew_zf_finished"));
    }
    ModuleHelper.callbackPaySuccess(result);
    finishSelf();
  }

  @Override
  public void onBackPressed() {
    // Back presses do nothing unless the module enables them. They are then filtered by the
    // fast-click check so that a rapid double tap cannot reach the dialog twice.
    if (!enablePayBackPress) {
      return;
    }

    if (ModuleHelper.isFastDoubleClick()) {
      return;
    }

    if (paying || displayingBackPressDialog) {
      return;
    }

    // Set before the dialog shows so that a further back press returns early. Each of the three
    // dialog handlers clears it again.
    displayingBackPressDialog = true;
    showTwoBtnDialog(
        getString("ew_zf_canceled_title"),
        getString("ew_tip_exit_pay"),
        getString("ew_pay_canceled", -1),
        (dialog, which) -> {
          displayingBackPressDialog = false;
          dialog.dismiss();
          // 回调支付取消
          ModuleHelper.callbackPayCancel();
          finishSelf();
        },
        getString("ew_go_on_pay"),
        (dialog, which) -> {
          displayingBackPressDialog = false;
          dialog.dismiss();
        },

        (dialog, which) -> {
          displayingBackPressDialog = false;
          dialog.dismiss();
        });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FrameLayout frameLayout = new FrameLayout(this);
    setContentView(frameLayout);

    initData(savedInstanceState);
    checkPayInfo();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Stores the config so that initData can restore it if the screen is recreated.
    outState.putParcelable(KEY_PAY_CONFIG, mZFConfig);
    super.onSaveInstanceState(outState);
  }
}
