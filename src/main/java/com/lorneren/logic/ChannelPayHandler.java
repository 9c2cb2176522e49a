/*
 * Receives the channel's payment outcome for one order and reports it to the game. Every outcome
 * follows the same order: it records a pay behaviour event with the order's amount, product id and
 * order number, clears SuperSdkManager's shared paying flag, and then notifies the PaymentCallback
 * through SdkLogic. A success builds the PayResult from the order. A failure wraps the channel
 * message in a localized error with code -100033. A cancel is passed on as a cancel.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.text.TextUtils;

import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.bigdata.behaviour.PayBehaviour;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.channel.open.ChannelPayListener;
import com.lorneren.channel.open.ChannelPayResult;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.PayResult;
import com.lorneren.openapi.OrderInfo;
import com.lorneren.openapi.PaymentCallback;
import com.lorneren.util.ResourceTextUtil;

class ChannelPayHandler implements ChannelPayListener {
    final SdkLogic sdkLogic;
    final PayBehaviour payBehaviour;
    final OrderInfo orderInfo;
    final ChannelPayConfig channelPayConfig;
    final Activity activity;
    final PaymentCallback paymentCallback;

    ChannelPayHandler(SdkLogic logic, PayBehaviour behaviour, OrderInfo orderInfo, ChannelPayConfig config, Activity activity, PaymentCallback callback) {
        this.sdkLogic = logic;
        this.payBehaviour = behaviour;
        this.orderInfo = orderInfo;
        this.channelPayConfig = config;
        this.activity = activity;
        this.paymentCallback = callback;
    }

    public void onCancel() {
        BehaviourTracker.getInstance().trackPayFailed(this.payBehaviour, this.orderInfo.getAmount(), this.orderInfo.getProductId(), this.orderInfo.getOrderNo(), -1, "Pay cancel");
        SdkLogic.setPaying(this.sdkLogic, false);
        SdkLogic.notifyPaymentCanceled(this.sdkLogic, this.activity, this.paymentCallback);
    }

    public void onFail(String message) {
        BehaviourTracker.getInstance().trackPayFailed(this.payBehaviour, this.orderInfo.getAmount(), this.orderInfo.getProductId(), this.orderInfo.getOrderNo(), -1, message);
        SdkLogic.setPaying(this.sdkLogic, false);
        // Example: the message "timeout" gives the localized super_pay_failed text followed by ":
        // timeout"; a null or empty message gives the localized text alone.
        StringBuilder builder = new StringBuilder();
        builder.append(ResourceTextUtil.getString(this.activity, "super_pay_failed"));
        builder.append(TextUtils.isEmpty(message) ? "" : ": " + message);
        SdkLogic.notifyPaymentFailed(this.sdkLogic, this.activity, this.paymentCallback, new ErrorInfo(-100033, builder.toString()));
    }

    public void onSuccess(ChannelPayResult result) {
        // The game info for tracking comes from the channel pay config, not from the order info.
        BehaviourTracker.getInstance().trackPaySuccess(this.payBehaviour, this.orderInfo.getAmount(), this.orderInfo.getProductId(), this.orderInfo.getOrderNo(), this.channelPayConfig.getGameInfo());
        SdkLogic.setPaying(this.sdkLogic, false);
        // The result is built from the game's OrderInfo; the ChannelPayResult passed in is not
        // read.
        PayResult payResult = SdkLogic.buildPayResult(this.sdkLogic, this.orderInfo);
        SdkLogic.notifyPaymentCompleted(this.sdkLogic, this.activity, this.paymentCallback, payResult);
    }
}
