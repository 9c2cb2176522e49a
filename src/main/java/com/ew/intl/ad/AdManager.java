package com.ew.intl.ad;

import android.app.Activity;
import android.content.Context;

import com.ew.intl.ad.open.IyaRewardedAdConfig;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.mkcp.MkCpManager;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.util.LogUtil;
import com.lorneren.channel.open.ChannelAdListener;

/**
 * Front for the ads of the channel SDK. The only ad network behind it is the MkCp module (in MkCp
 * mode 1), which prepares its own rewarded video; with no network, lifecycle calls do nothing and
 * preloading finishes at once. Rewarded ads requested by the game are not served by any network
 * here: loading and showing one report "not available" through the listener.
 */
public class AdManager {

    private static final String TAG = LogUtil.makeTag("AdManager");

    /**
     * Reported to the game's listener when no network can serve a rewarded ad.
     */
    public static final int CODE_AD_NOT_AVAILABLE = -1;

    private static volatile AdManager instance;

    /**
     * Fixed when the first instance is built; null when no ad network is present.
     */
    private final AdHandler handler;

    private AdManager() {
        if (SdkConfig.getInstance().getMkCpMode() == 1) {
            handler = MkCpManager.getInstance();
        } else {
            handler = null;
        }
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    private boolean hasHandler() {
        return handler != null;
    }

    /**
     * The callback always runs: after the network's setup, or at once when there is none.
     */
    public void preloadAds(Activity activity, boolean build, SimpleCallback<Void> callback) {
        if (hasHandler()) {
            handler.init(activity, build, callback);
        } else if (callback != null) {
            callback.callback(null);
        }
    }

    public void initRewardedAd(Activity activity, IyaRewardedAdConfig config) {
        if (hasHandler()) {
            handler.loadRewardedVideo(activity, config);
        }
    }

    public void loadRewardedAd(Activity activity, int adType, String adUnitId, String adSceneTag,
                               ChannelAdListener listener) {
        LogUtil.e(TAG, "loadRewardedAd: no ad network serves adType %d, adUnitId %s", adType, adUnitId);
        if (listener != null) {
            listener.onAdLoadFailed(CODE_AD_NOT_AVAILABLE, "Rewarded ad is not available");
        }
    }

    public void showRewardedAd(Activity activity, int adType, String adUnitId, String adSceneTag,
                               ChannelAdListener listener) {
        LogUtil.e(TAG, "showRewardedAd: no ad network serves adType %d, adUnitId %s", adType, adUnitId);
        if (listener != null) {
            listener.onAdPlayFailed(CODE_AD_NOT_AVAILABLE, "Rewarded ad is not available");
        }
    }

    public void onAppCreate(Context context) {
        if (hasHandler()) {
            handler.onAppCreate(context);
        }
    }

    public void onCreate(Activity activity) {
        if (hasHandler()) {
            handler.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        if (hasHandler()) {
            handler.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (hasHandler()) {
            handler.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (hasHandler()) {
            handler.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (hasHandler()) {
            handler.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (hasHandler()) {
            handler.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (hasHandler()) {
            handler.onDestroy(activity);
        }
    }

    public void onBackPressed(Activity activity) {
        if (hasHandler()) {
            handler.onBackPressed(activity);
        }
    }
}
