/*
 * Small helpers built on the Android framework: a main-thread check, leaving to the launcher,
 * opening a URL, and reading the signing certificate hash and the installer package. The two
 * package readers catch every exception, log it and return an empty string, so callers never
 * handle failures.
 */
package com.lorneren.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import java.security.MessageDigest;

/**
 * 应用相关工具类
 */
public final class AppUtils {

    private static final String TAG = Logger.makeTag("AppUtils");

    private AppUtils() {
    }

    public static boolean isMainThread() {
        // Compares loopers, so a background thread that has no looper (myLooper returns null) also
        // counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 回到桌面并关闭本应用的界面
     */
    public static void exitToHome(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the launcher start outside this app's task.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(home);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "exitToHome: no launcher");
        }
        // This runs even if the launcher failed to start. It finishes this activity and the
        // activities below it in the task that share its affinity.
        activity.finishAffinity();
    }

    /**
     * 用系统浏览器打开链接
     */
    public static void openBrowser(Context context, String url) {
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // A context that is not an activity has no task of its own, so starting an activity
            // from it needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "openBrowser: no browser for " + url);
        }
    }

    /**
     * 应用签名证书的SHA-1, 大写16进制; 读取不到时返回""
     */
    @SuppressWarnings("deprecation")
    public static String getSignatureSha1(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed. The 20-byte SHA-1 becomes 40 hex characters.
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            return StringUtils.bytesToHex(sha1);
        } catch (Exception e) {
            Logger.error(TAG, "getSignatureSha1", e);
            return "";
        }
    }

    /**
     * 安装来源的包名, 没有时返回""
     */
    @SuppressWarnings("deprecation")
    public static String getInstallerPackage(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            String installer;
            // Android R and later use getInstallSourceInfo; older versions use the deprecated
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(context.getPackageName());
            }
            return StringUtils.nullToEmpty(installer);
        } catch (Exception e) {
            Logger.error(TAG, "getInstallerPackage", e);
            return "";
        }
    }
}
