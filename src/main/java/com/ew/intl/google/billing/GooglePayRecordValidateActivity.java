/*
 * Opens a screen that queries and consumes stored Google purchase records, then reports login
 * success and closes. onCreate builds the layout, a ten-second timer and the loading view, then
 * starts the query on a background thread and starts the timer. Whichever comes first, the query
 * result or the timeout, calls finishQuery, which lets only its first call report and close.
 * onDestroy stops the timer.
 */
package com.ew.intl.google.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.ew.intl.open.BaseActivity;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.Logger;
import com.ew.intl.open.ModuleHelper;

@SuppressWarnings({"unused"})
public class GooglePayRecordValidateActivity extends BaseActivity {

  private static final String TAG = Logger.makeLogTag("GooglePayRecordValidate");

  // Guards finishQuery so that the query callback and the timeout, which can both arrive, report
  // login success only once.
  private boolean hasFinishQuery = false;

  protected CountDownTimer mCountDownTimer;
  // UI
  private View loadingBg;

  /**
   * 查询交易记录并补单
   */
  private void doQuery() {
    if (Logger.isLogEnabled()) {
      Logger.d(TAG, "doQuery() called");
    }
    GooglePayClient.getInstance(this).queryAndConsumeRecords(this, new Callback<Void>() {
      @Override
      public void onError(ExError error) {
        if (Logger.isLogEnabled()) {
          Logger.e(TAG, "queryAndConsumeRecords onError: " + error);
        }
        finishQuery();
      }

      @Override
      public void onSuccess(Void data) {
        if (Logger.isLogEnabled()) {
          Logger.d(TAG, "queryAndConsumeRecords onSuccess: data = %s", data);
        }
        finishQuery();
      }
    });
  }

  private void finishQuery() {
    if (Logger.isLogEnabled()) {
      Logger.d(TAG, "finishQuery() called");
    }
    if (hasFinishQuery) {
      return;
    }

    hasFinishQuery = true;
    ModuleHelper.callbackLoginSuccess();
    finishSelf();
  }

  private void initData(Bundle savedInstanceState) {
    // Runs for 10000 ms with 1000 ms ticks that do nothing, so only onFinish matters. The timer
    // must exist before initEvents calls start.
    mCountDownTimer = new CountDownTimer(10000, 1000) {
      @Override
      public void onFinish() {
        Logger.e(TAG, "onFinish: 查询超时");
        finishQuery();
      }

      @Override
      public void onTick(long l) {

      }
    };
  }

  private void initEvents() {
    // The loading background is shown or hidden by the module flag only. The query and the timer
    // run either way.
    if (ModuleHelper.isShowValidateLoading()) {
      showView(loadingBg);
    } else {
      hideView(loadingBg, true);
    }

    ModuleHelper.runInBackgroundThread(this::doQuery);

    mCountDownTimer.start();
  }

  private void initViews() {
    this.loadingBg = getView("ew_loading_bg");
  }

  public static void navigate(Context context) {
    Intent intent = new Intent(context, GooglePayRecordValidateActivity.class);
    ModuleHelper.startActivity(context, intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(
        getLayoutID("ew_activity_google_zf_record_validate"));
    initData(savedInstanceState);
    initViews();
    initEvents();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
  }

  // Left empty so the back key cannot close the screen before finishQuery does.
  @Override
  public void onBackPressed() {

  }
}
