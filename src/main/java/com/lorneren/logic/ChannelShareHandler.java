/*
 * Forwards the channel's share outcome for one request to the game's ShareListener. Cancel,
 * failure with the channel's message, and success each go through SdkLogic to the matching
 * SuperSdkManager share notifier.
 */
package com.lorneren.logic;

import com.lorneren.channel.open.ChannelShareListener;
import com.lorneren.open.ShareListener;

class ChannelShareHandler implements ChannelShareListener {
    final SdkLogic sdkLogic;
    final ShareListener shareListener;

    ChannelShareHandler(SdkLogic logic, ShareListener listener) {
        this.sdkLogic = logic;
        this.shareListener = listener;
    }

    public void onCancel() {
        SdkLogic.notifyShareCancel(this.sdkLogic, this.shareListener);
    }

    public void onFail(String message) {
        SdkLogic.notifyShareFailed(this.sdkLogic, this.shareListener, message);
    }

    public void onSuccess() {
        SdkLogic.notifyShareSuccess(this.sdkLogic, this.shareListener);
    }
}
