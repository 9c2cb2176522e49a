package com.ew.intl.open;

import android.app.Application;

/**
 * The Unity Ads module.
 */
public interface IUAdsClient {

    void init(Application application);
}
