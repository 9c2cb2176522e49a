/*
 * Reads device identifiers, hardware and OS details, and this app's version from the Android
 * framework. Each reader handles its own failures, logs a warning where it catches one, and falls
 * back to an empty string or 0, so callers always get a value. The two version readers share
 * getPackageInfo, and isDeviceReady only forwards to NetworkUtils.
 */
package com.lorneren.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息工具类; 读取不到的值返回""
 */
public final class DeviceUtils {

    private static final String TAG = Logger.makeTag("DeviceUtils");

    private DeviceUtils() {
    }

    /**
     * 需要READ_PHONE_STATE权限, 新系统上普通应用拿不到
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // Without the permission, getImei throws a SecurityException, and the catch turns it
            // into an empty string.
            return StringUtils.nullToEmpty(tm.getImei());
        } catch (Exception e) {
            Logger.warn(TAG, "getImei: %s", e);
            return "";
        }
    }

    /**
     * 系统启动的时间点(ms)
     */
    public static long getBootTime(Context context) {
        // Subtracts the time since boot, which includes deep sleep, from the current wall-clock
        // time, so the result moves if the clock is changed. The context is not used.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // Secure.getString can return null, so the value is turned into an empty string.
        return StringUtils.nullToEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * wlan0的MAC地址, 如 "02:00:00:00:00:00"
     */
    public static String getMacAddress(Context context) {
        try {
            // Only the interface named wlan0 is read. If there is no such interface, the loop ends
            // and the result is empty.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Masking with 0xFF stops bytes above 0x7F from printing as negative values;
                    // for example, byte -1 becomes "FF".
                    builder.append(String.format("%02X", b & 0xFF));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            Logger.warn(TAG, "getMacAddress: %s", e);
        }
        return "";
    }

    /**
     * 没有READ_PHONE_STATE权限时为Build.SERIAL(通常是unknown)
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        try {
            // The deprecated field is used for any exception, not only for a missing permission.
            return StringUtils.nullToEmpty(Build.getSerial());
        } catch (Exception e) {
            return StringUtils.nullToEmpty(Build.SERIAL);
        }
    }

    public static String getDeviceBrand() {
        return StringUtils.nullToEmpty(Build.BRAND);
    }

    public static String getDeviceModel() {
        return StringUtils.nullToEmpty(Build.MODEL);
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return StringUtils.nullToEmpty(Build.VERSION.RELEASE);
    }

    /**
     * 应用的版本名, 读取不到时为""
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : StringUtils.nullToEmpty(info.versionName);
    }

    /**
     * 应用的版本号, 读取不到时为0
     */
    @SuppressWarnings("deprecation")
    public static long getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        // The long version code was added in API 28 (P) and also carries the major-version high
        // bits; older devices only have the int field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Flags of 0 ask for basic package info only, which already includes the version name
            // and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.warn(TAG, "getPackageInfo: %s", e);
            return null;
        }
    }

    /**
     * 设备是否可以进行SDK的网络操作(有可用网络)
     */
    public static boolean isDeviceReady(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
