/*
 * Process-wide holder for the application and activity contexts plus a platform name read from the
 * manifest meta-data key "pf_title". Initialize must run before GetStrNamePf or GetAppContext
 * return anything useful, and ActivityOnCreate fills the activity context.
 */
package com.game.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class XSDKExchange {
    private Context m_appContext = null;
    private Context m_activityContext = null;
    private String m_strNamePf = "";

    /**
     * The JVM initialises this nested class on first access, so the single instance is created on
     * the first getInstance call.
     */
    private static class XSDKExchangeInstance {
        private static final XSDKExchange instance = new XSDKExchange();
    }

    public static XSDKExchange getInstance() {
        return XSDKExchangeInstance.instance;
    }

    public String GetStrNamePf() {
        return m_strNamePf;
    }

    public Context GetAppContext() {
        return m_appContext;
    }

    public Context GetActivityContext() {
        return m_activityContext;
    }

    public int Initialize(Context context) {
        m_appContext = context;

        // 获取渠道
        m_strNamePf = "";
        String strPackName = m_appContext.getPackageName();
        ApplicationInfo appInfo;
        try {
            appInfo = m_appContext.getPackageManager().getApplicationInfo(strPackName, PackageManager.GET_META_DATA);
            // An unknown package name leaves the name as ""; Initialize returns 0 whenever it
            // completes.
            m_strNamePf = appInfo.metaData.getString("pf_title");
        } catch (PackageManager.NameNotFoundException e) {
            m_strNamePf = "";
        }

        return 0;
    }

    public void ActivityOnCreate(Activity activity) {
        m_activityContext = activity;
    }

    public void ApplicationOnCreate(Context context) {
    }
}
