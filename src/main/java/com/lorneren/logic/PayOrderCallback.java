/*
 * Handles the server's answer to order creation. On success, it dismisses the pay loading dialog
 * when SDKConfigs enables it, tracks the created order, and builds a ChannelPayConfig for the
 * channel. On failure, it tracks the failure with the game's price, product, currency and game
 * info. Either result goes on to the wrapped callback when one was given.
 */
package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.open.Callback;
import com.lorneren.bean.PayOrder;
import com.lorneren.bigdata.behaviour.BehaviourEventBuilder;
import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.PayConfig;
import com.lorneren.ui.view.LoadingDialogManager;

class PayOrderCallback implements Callback<PayOrder> {
    final SdkLogic sdkLogic;
    final Activity activity;
    final PayConfig payConfig;
    final Callback callback;

    PayOrderCallback(SdkLogic logic, Activity activity, PayConfig payConfig, Callback callback) {
        this.sdkLogic = logic;
        this.activity = activity;
        this.payConfig = payConfig;
        this.callback = callback;
    }

    public void handleSuccess(PayOrder order) {
        // Only the success path dismisses the loading dialog here; onFail does not touch it.
        if (SDKConfigs.load(this.activity).isShowPayLoading()) {
            LoadingDialogManager.getInstance().dismissLoading();
        }

        BehaviourTracker.getInstance().trackPayOrderCreated(BehaviourEventBuilder.getInstance().createPayBehaviour(order), this.payConfig.getPrice(), this.payConfig.getProductId(), this.payConfig.getCurrency(), this.payConfig.getCpOrder(), this.payConfig.getSign(), this.payConfig.getGameInfo());
        // Price, order, product id and currency come from the server's PayOrder, while product
        // name, extra, mark and game info are copied from the game's PayConfig.
        ChannelPayConfig channelPayConfig = new ChannelPayConfig();
        channelPayConfig.setPrice(order.getPrice());
        channelPayConfig.setOrder(order.getOrder());
        channelPayConfig.setProductId(order.getProductId());
        channelPayConfig.setCurrency(order.getCurrency());
        channelPayConfig.setProductName(this.payConfig.getProductName());
        channelPayConfig.setExtra(this.payConfig.getExtra());
        channelPayConfig.setMark(this.payConfig.getMark());
        channelPayConfig.setGameInfo(this.payConfig.getGameInfo());
        // With a null callback, the built config is discarded and nothing further happens.
        if (this.callback != null) {
            this.callback.onSuccess(channelPayConfig);
        }

    }

    public void onSuccess(PayOrder order) {
        this.handleSuccess(order);
    }

    public void onFail(ErrorInfo error) {
        BehaviourTracker.getInstance().trackPayOrderFailed(this.payConfig.getPrice(), this.payConfig.getProductId(), this.payConfig.getCurrency(), this.payConfig.getGameInfo(), error);
        if (this.callback != null) {
            this.callback.onFail(error);
        }

    }
}
