package com.ew.intl.open;

/**
 * Creates the Unity Ads module's client; loaded by class name, so the module stays optional.
 */
public interface IUAdsClientFactory {

    IUAdsClient createClient();
}
