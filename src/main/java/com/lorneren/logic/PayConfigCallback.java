/*
 * Receives the outcome of preparePayConfig during pay. On success it records the order event and
 * passes the channel config to doChannelPay, which starts the channel payment. On error it
 * releases the manager's pay guard and closes the loading dialog if configured. It then shows an
 * error dialog whose confirm button reports the failure, or reports it directly when the dialog is
 * turned off.
 */
package com.lorneren.logic;

import android.text.TextUtils;

import com.lorneren.api.ApiCallback;
import com.lorneren.bigdata.event.BigDataEventManager;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.PayConfig;
import com.lorneren.ui.view.ButtonInfo;
import com.lorneren.ui.view.LoadingDialogManager;
import com.lorneren.ui.view.SDKDialog;
import com.lorneren.util.ResourceUtils;

class PayConfigCallback implements ApiCallback<ChannelPayConfig> {
    final PayQueryCallback queryCallback;
    final PayConfig payConfig;

    PayConfigCallback(PayQueryCallback queryCallback, PayConfig payConfig) {
        this.queryCallback = queryCallback;
        this.payConfig = payConfig;
    }

    @Override
    public void onSuccess(ChannelPayConfig result) {
        // 数据埋点
        BigDataEventManager.getInstance().trackPayOrder(payConfig, result);
        // 提交支付
        queryCallback.manager.doChannelPay(queryCallback.activity, queryCallback.orderInfo, result, queryCallback.callback);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // Releasing the guard here lets the game call pay again without waiting for the timed
        // release that pay arms.
        queryCallback.manager.payInProgress = false;
        // 是否显示等待页
        if (SDKConfigs.load(queryCallback.activity).isShowPayLoading()) {
            // 关闭进度条
            LoadingDialogManager.getInstance().dismissLoading();
        }
        if (SDKConfigs.load(queryCallback.activity).isShowPayErrorDialog()) {
            // An empty server message is replaced by the localized pay-failed text, and the result
            // is written back into errorInfo, so both the dialog and the later failure callback
            // carry it.
            String errorMsg = TextUtils.isEmpty(errorInfo.getErrorMsg()) ?
                    ResourceUtils.getString(queryCallback.activity, "super_pay_failed") : errorInfo.getErrorMsg();
            errorInfo.setErrorMsg(errorMsg);
            ButtonInfo sureBtn = ButtonInfo.sureButton(new PayFailDialogListener(this, errorInfo));
            ButtonInfo customerServiceBtn = ButtonInfo.contactUsButtonIfAvailable(queryCallback.activity, errorInfo);
            errorInfo.setTraceId("c99255");
            // With no contact button the slots are (null, confirm). With one they are (confirm,
            // contact). Confirm is also passed as the final argument.
            SDKDialog.show(queryCallback.activity, null, SDKDialog.formatMessage(errorInfo),
                    customerServiceBtn == null ? null : sureBtn,
                    customerServiceBtn == null ? sureBtn : customerServiceBtn, null, sureBtn);
        } else {
            queryCallback.manager.notifyPaymentFailed(queryCallback.activity, queryCallback.callback, errorInfo);
        }
    }
}
