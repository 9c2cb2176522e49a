/*
 * Prepares the process: wraps the base context through EwAppHelper before the parent receives it,
 * installs MultiDex, then initializes EwAppHelper once the parent's onCreate has run.
 */
package com.mibetia.android;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.ew.intl.open.EwAppHelper;
import com.game.android.XGameApplication;

public class ewanGameApplication extends XGameApplication {
    private String appName;
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(EwAppHelper.attachBaseContext(base));
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EwAppHelper.getInstance().init(this);
    }
}
