package com.ew.intl.ad.open;

/**
 * Settings of an interstitial video; the default one uses the network's own settings.
 */
public class IyaInterstitialAdConfig {
}
