/*
 * A lazily created singleton that adds the OS version, the platform and the app's version name and
 * code. The version name and code are read from the package manager on first call and kept in
 * fields.
 */
package com.ew.intl.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.ew.intl.logic.AccountRepository;

/**
 * DeviceInfoCache with the app and system facts the requests send.
 */
public class DeviceUtil extends DeviceInfoCache {
    private static volatile DeviceUtil instance;
    private String versionName;
    /**
     * -1 marks "not yet read"; a failed lookup stores 0, so it is not retried. versionName works
     * the same way, with null unread and "" on failure.
     */
    private int versionCode = -1;

    private DeviceUtil() {
    }

    public static DeviceUtil getInstance() {
        // Double-checked locking; because instance is volatile, no thread sees a half-built
        // object.
        if (instance == null) {
            synchronized (DeviceUtil.class) {
                if (instance == null) {
                    instance = new DeviceUtil();
                }
            }
        }
        return instance;
    }

    public String getOsVersion() {
        return StringUtil.emptyIfNull(Build.VERSION.RELEASE);
    }

    /**
     * The platform name sent with every request.
     */
    public String getPlatform() {
        return "android";
    }

    public String getVersionName() {
        if (versionName == null) {
            PackageInfo info = getPackageInfo();
            versionName = info == null ? "" : StringUtil.emptyIfNull(info.versionName);
        }
        return versionName;
    }

    @SuppressWarnings("deprecation")
    public int getVersionCode() {
        if (versionCode < 0) {
            PackageInfo info = getPackageInfo();
            versionCode = info == null ? 0 : info.versionCode;
        }
        return versionCode;
    }

    /**
     * Any exception yields null, which the callers turn into "" or 0.
     */
    private PackageInfo getPackageInfo() {
        try {
            Context context = AccountRepository.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
