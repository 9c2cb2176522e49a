/*
 * Turns the server's share result into a channel share. ShareConfig.create builds the config from
 * the result. A null config ends in a share failure with the localized super_error_param_wrong
 * text. Otherwise, the channel shares it and reports through the stored ChannelShareListener. A
 * failed server request ends in a share failure with the server's message, or with that same
 * fallback text when the message is empty.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.text.TextUtils;

import com.lorneren.open.Callback;
import com.lorneren.bean.ShareResult;
import com.lorneren.channel.open.ChannelShareListener;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.ShareConfig;
import com.lorneren.open.ShareListener;
import com.lorneren.util.ResourceTextUtil;

class ShareConfigCallback implements Callback<ShareResult> {
    final SdkLogic sdkLogic;
    final ShareListener shareListener;
    final Activity activity;
    final ShareConfig shareConfig;
    final ChannelShareListener channelShareListener;

    ShareConfigCallback(SdkLogic logic, ShareListener listener, Activity activity, ShareConfig config, ChannelShareListener channelListener) {
        this.sdkLogic = logic;
        this.shareListener = listener;
        this.activity = activity;
        this.shareConfig = config;
        this.channelShareListener = channelListener;
    }

    public void handleSuccess(ShareResult shareResult) {
        ShareConfig config = ShareConfig.create(shareResult);
        if (config == null) {
            SdkLogic.notifyShareFailed(this.sdkLogic, this.shareListener, ResourceTextUtil.getString(this.activity, "super_error_param_wrong"));
        } else {
            // The bitmap is copied from the game's original config onto the config built from the
            // server result.
            config.setBitmap(this.shareConfig.getBitmap());
            this.sdkLogic.getChannel().doShare(this.activity, config, this.channelShareListener);
        }

    }

    public void onSuccess(ShareResult shareResult) {
        this.handleSuccess(shareResult);
    }

    public void onFail(ErrorInfo error) {
        // Example: an error with an empty message gives the localized super_error_param_wrong
        // text; a non-empty message is passed through unchanged.
        SdkLogic.notifyShareFailed(this.sdkLogic, this.shareListener, TextUtils.isEmpty(error.getErrorMsg()) ? ResourceTextUtil.getString(this.activity, "super_error_param_wrong") : error.getErrorMsg());
    }
}
