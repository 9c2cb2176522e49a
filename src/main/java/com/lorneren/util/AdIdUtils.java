/*
 * Reads the advertising ID by calling the Google Play services client through reflection, so this
 * code compiles and runs without that library. Every failure path returns an empty string.
 */
package com.lorneren.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 广告id(Google Play服务), 应用没有集成该服务时为""
 * <p>
 * 会阻塞, 不要在主线程调用
 */
public final class AdIdUtils {

    private static final String TAG = Logger.makeTag("AdIdUtils");
    private static final String CLIENT_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    private AdIdUtils() {
    }

    public static String fetchAdId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // A missing class only means the library is absent, so that case returns "" without
            // logging. Other failures are logged as warnings.
            Class<?> clientClass = Class.forName(CLIENT_CLASS);
            Method getInfo = clientClass.getMethod("getAdvertisingIdInfo", Context.class);
            // getAdvertisingIdInfo is static, so the receiver passed to invoke is null.
            Object info = getInfo.invoke(null, context);
            if (info == null) {
                return "";
            }
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : String.valueOf(id);
        } catch (ClassNotFoundException e) {
            return "";
        } catch (Exception e) {
            Logger.warn(TAG, "fetchAdId: %s", e);
            return "";
        }
    }
}
