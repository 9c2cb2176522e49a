package com.ew.intl.ad;

import android.app.Activity;
import android.content.Context;

import com.ew.intl.ad.open.IyaInterstitialAdConfig;
import com.ew.intl.ad.open.IyaRewardedAdConfig;
import com.ew.intl.open.SimpleCallback;

/**
 * An ad network behind AdManager: its setup, the activity lifecycle, consent (GDPR) and the
 * rewarded and interstitial videos.
 */
public interface AdHandler {

    /**
     * Calls back once the network is ready (or has nothing to prepare).
     */
    void init(Activity activity, boolean build, SimpleCallback<Void> callback);

    void onAppCreate(Context context);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onBackPressed(Activity activity);

    void showGDPRDialog(Activity activity, SimpleCallback<Void> callback);

    boolean shouldShowGdprEntrance();

    void showDebugView(Activity activity);

    void loadRewardedVideo(Activity activity, IyaRewardedAdConfig config);

    void loadInterstitialVideo(Activity activity, IyaInterstitialAdConfig config);
}
