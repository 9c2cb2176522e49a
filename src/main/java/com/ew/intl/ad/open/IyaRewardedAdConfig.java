package com.ew.intl.ad.open;

/**
 * Settings of the rewarded video an ad network prepares at init; the default one uses the
 * network's own settings.
 */
public class IyaRewardedAdConfig {
}
