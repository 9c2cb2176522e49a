package com.ew.intl.open;

import android.app.Activity;

import com.ew.intl.ad.open.IyaRewardedAdConfig;
import com.lorneren.channel.open.ChannelExitListener;
import com.lorneren.openapi.CustomerServiceReportConfig;

/**
 * The MkCp module: its own payment, rewarded video, review, exit and report screens.
 */
public interface IMkCpClient {

    /**
     * The handler the module calls back for the SDK's part of a payment.
     */
    void setHandler(IMkCpHandler handler);

    void doZF(Activity activity, ZFConfig config, Callback<ZFResult> callback);

    void loadRewardedVideo(Activity activity, IyaRewardedAdConfig config);

    void showReview(Activity activity, Callback<Void> callback);

    void doExit(Activity activity, ChannelExitListener listener);

    void submitReportInfo(CustomerServiceReportConfig info, Callback<Void> callback);
}
