package com.ew.intl.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Reads device facts; DeviceInfoCache keeps them.
 */
public class DeviceInfoUtil {
    private static final String PREFS_NAME = "ew_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private DeviceInfoUtil() {
    }

    /**
     * The Android id; where there is none, a random id made once and kept in the app's
     * preferences.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (!StringUtil.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (StringUtil.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * First install time of the app in milliseconds; 0 when it cannot be read.
     */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The device's IPv4 address on its network (an interface that is up and not loopback), or ""
     * when it has none.
     */
    public static String getDeviceIp(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.isUp() && !nif.isLoopback()) {
                    for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                        if (address instanceof Inet4Address) return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getModel() {
        return StringUtil.emptyIfNull(Build.MODEL);
    }

    public static String getBrand() {
        return StringUtil.emptyIfNull(Build.BRAND);
    }

    public static String getManufacturer() {
        return StringUtil.emptyIfNull(Build.MANUFACTURER);
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The CPU instruction sets, e.g. "arm64-v8a,armeabi-v7a".
     */
    public static String getCpuInfo() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0) {
            return "";
        }
        return android.text.TextUtils.join(",", abis);
    }
}
