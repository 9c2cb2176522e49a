package com.ew.intl.open;

import android.app.Application;
import android.content.Context;

import com.ew.intl.ad.AdManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.uads.UAdsClientManager;
import com.lorneren.logic.SuperSdkManager;

/**
 * What the game's Application calls: it gives the channel SDK its application context and
 * application-level setup, then hands the application's start to the super SDK, which starts its
 * channel and tracking.
 */
public class EwAppHelper {

    private static volatile EwAppHelper instance;

    private EwAppHelper() {
    }

    public static EwAppHelper getInstance() {
        if (instance == null) {
            synchronized (EwAppHelper.class) {
                if (instance == null) {
                    instance = new EwAppHelper();
                }
            }
        }
        return instance;
    }

    /**
     * From Application.attachBaseContext: the context the application should use, in the
     * language the player chose.
     */
    public static Context attachBaseContext(Context base) {
        // The SDK's preferences and settings are read through this context while wrapping.
        AccountRepository.init(base);
        return SuperSdkManager.getInstance().wrapBaseContext(base);
    }

    /**
     * From Application.onCreate.
     */
    public void init(Application application) {
        AccountRepository.init(application);
        UAdsClientManager.getInstance().init(application);
        AdManager.getInstance().onAppCreate(application);
        SuperSdkManager.getInstance().onAppCreate(application);
    }
}
