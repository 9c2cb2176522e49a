/*
 * Groups static helpers the SDK shares: context storage, main-thread dispatch, small persisted
 * values, and activity or store launches. Contexts arrive through attachBaseContext and init, and
 * getContext chooses between them for helpers that take no context. Thread-sensitive helpers check
 * AppUtils.isMainThread and either act inline or post to one lazily created main-looper Handler.
 * Values such as the ad ID, language, first-open marker, requested permissions, install source and
 * server data are read and written through EventReporter keys.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lorneren.bean.ServerData;
import com.lorneren.util.AdIdUtils;
import com.lorneren.util.AppUtils;
import com.lorneren.util.ConfigUtils;
import com.lorneren.util.EventReporter;
import com.lorneren.util.FileUtil;
import com.lorneren.util.LanguageUtils;
import com.lorneren.util.Logger;
import com.lorneren.util.ResourceUtils;
import com.lorneren.util.StringUtils;
import com.lorneren.util.ToastUtils;
import com.lorneren.util.reflect.ReflectUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Currency;

public class SDKUtils {
    private static final String TAG = Logger.makeTag("SDKUtils");
    /**
     * Holds the context set by init; getContext prefers it over the one from attachBaseContext.
     */
    private static Context initContext;
    private static Context appContext;
    /**
     * Created on the first getMainHandler call and bound to the main looper; every post from this
     * class goes through it.
     */
    private static Handler sHandler;

    public static void attachBaseContext(Context context) {
        Log.d(TAG, "attachBaseContext: " + context);
        // A null context is ignored, so an earlier value stays in place.
        if (context == null) return;

        appContext = context;
    }

    public static Context getBaseContext() {
        return appContext;
    }

    /**
     * Example: after attachBaseContext(app) alone it returns app; once init(ctx) has run, it
     * returns ctx from then on.
     */
    public static Context getContext() {
        return initContext == null ? getBaseContext() : initContext;
    }

    public static void openMarketApp(Context context, String pkgName) {
        try {
            if (TextUtils.isEmpty(pkgName)) return;

            // Targets the store app's package explicitly. If that app is missing, startActivity
            // throws, and the catch shows a localized toast instead.
            Uri marketUri = Uri.parse("market://details?id=" + pkgName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.setPackage("com.android.vending");
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Exception e) {
            ToastUtils.showLongToast(context, ResourceUtils.getString(context, "super_error_jump_2_google_play_fail"));
        }
    }

    public static Handler getMainHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }

        return sHandler;
    }

    public static int getLanguage(Context context) {
        // When the channel does not support multiple languages, the stored choice is ignored and
        // the device language is used.
        if (!SuperSdkManager.getInstance().getChannel().supportMultiLanguage(context)) {
            return LanguageUtils.getLocalLanguage();
        }
        return EventReporter.getInt("language", LanguageUtils.getLocalLanguage());
    }

    public static String getMainActivityName(Context context) {
        // Returns the class name stored by saveMainActivityName.
        return EventReporter.getString("MainActivityName");
    }

    public static String readPacketIdFromAssets(Context context) {
        String packetId = "";
        // Lines are appended without separators, so a file with the lines ab and cd yields abcd. A
        // missing asset or a read error returns the empty string.
        try (InputStream is = context.getResources().getAssets().open("ig_packetid.txt");
             InputStreamReader isr = new InputStreamReader(is);
             BufferedReader reader = new BufferedReader(isr)) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            packetId = builder.toString();
        } catch (Exception e) {
            return packetId;
        }
        return packetId;
    }

    public static void init(Context context) {
        Log.d(TAG, "init: " + context);
        if (context == null) return;

        initContext = context;
    }

    public static boolean isFirstOpen(Context context) {
        // True until markNotFirstOpen stores a non-empty value under the same key.
        return TextUtils.isEmpty(EventReporter.getString("FirstOpen"));
    }

    public static boolean isRtlLayout(Context context) {
        try {
            // Any exception while reading the configuration, such as one from a null context, is
            // treated as left-to-right.
            if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    public static void markNotFirstOpen(Context context) {
        EventReporter.putString("FirstOpen", "false");
    }

    public static String fetchAdId(Context context) {
        // Stores the ID only when it is non-empty, so a failed fetch leaves the previously saved
        // ID for getAdId.
        String adid = AdIdUtils.fetchAdId(context);
        if (!TextUtils.isEmpty(adid)) {
            saveAdId(context, adid);
        }

        return adid;
    }

    public static void openStoreListing(Context context, String pkgName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tries the market scheme first, then the web store page; if neither resolves to an
        // activity, nothing is started and no error is shown.
        intent.setData(Uri.parse("market://details?id=" + pkgName));
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
        else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            if (intent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(intent);
        }
    }

    public static ServerData getServerData() {
        return EventReporter.getObject("SdkServerData", ServerData.class);
    }

    public static String getAppKey(String defAppKey) {
        String appKey = ConfigUtils.getString(getContext(), "EW_APP_KEY");
        if (TextUtils.isEmpty(appKey)) {
            return defAppKey;
        }
        return appKey;
    }

    /**
     * On the main thread the runnable runs before this returns; elsewhere it is queued and runs
     * later, so callers must not rely on either order.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) return;

        if (AppUtils.isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static boolean hasPermissionRequested(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) return false;

        String requestedPermissions = EventReporter.getString("RequestedPermissions");
        // Checks for the permission by substring in the stored comma-joined text.
        return !TextUtils.isEmpty(requestedPermissions) && requestedPermissions.contains(permission);
    }

    public static void saveAdId(Context context, String adid) {
        EventReporter.putString("AdId", adid);
    }

    public static File getImageCacheDir(Context context) {
        try {
            // The cache directory with an images child; clearImageCaches deletes this whole
            // directory.
            return new File(context.getCacheDir(), "/images");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void savePermissionRequested(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) return;

        String requestedPermissions = EventReporter.getString("RequestedPermissions");
        // Each new permission is appended after a comma to the stored text; a name that is already
        // contained is not added again.
        if (TextUtils.isEmpty(requestedPermissions) || !requestedPermissions.contains(permission)) {
            EventReporter.putString("RequestedPermissions", requestedPermissions + "," + permission);
        }
    }

    public static String getAdId(Context context) {
        return EventReporter.getString("AdId");
    }

    public static void runDelayed(Runnable runnable, long milliseconds) {
        if (runnable != null) {
            // Always posts, even on the main thread; a null runnable is ignored.
            getMainHandler().postDelayed(runnable, milliseconds);
        }
    }

    public static void saveMainActivityName(Activity activity) {
        if (activity == null) return;

        EventReporter.putString("MainActivityName", activity.getClass().getName());
    }

    public static int getScreenOrientation(Context context) {
        // Example: portrait or sensorPortrait gives 2, landscape gives 1, and an empty or unset
        // value also gives 1; matching ignores case.
        String orientation = SDKConfigs.load(context).getOrientation();
        if (StringUtils.isEmpty(orientation)) {
            return 1;
        }

        // 配置含 portrait 时返回 2，否则返回 1
        String lowerCaseOrientation = orientation.toLowerCase();
        if (lowerCaseOrientation.contains("portrait")) {
            return 2;
        } else {
            return 1;
        }
    }

    public static void startActivityWithFlags(Context context, Class<?> cls, boolean required) {
        Intent intent = new Intent(context, cls);
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the flag is
        // added in that case, and also whenever required is true.
        if (required || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (AppUtils.isMainThread()) {
            context.startActivity(intent);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }

    public static String getAppId(String defaultValue) {
        String appId = ConfigUtils.getString(getContext(), "EW_APP_ID");
        return TextUtils.isEmpty(appId) ? defaultValue : appId;
    }

    public static String getUserAgreementUrl() {
        // Calls a static method by class and method name through ReflectUtils and casts the result
        // to String.
        return (String) ReflectUtils.invokeStatic("com.ew.intl.param.ParamsHelper",
                "getUserAgreementUrl", null);
    }

    public static String getPrivacyUrl() {
        return (String) ReflectUtils.invokeStatic("com.ew.intl.param.ParamsHelper",
                "getPrivacyUrl", null);
    }

    public static void clearImageCaches(Context context) {
        try {
            File imageCacheDir = getImageCacheDir(context);
            if (imageCacheDir != null && imageCacheDir.exists()) {
                // Runs only when the directory exists; any exception is printed and swallowed.
                FileUtil.delete(imageCacheDir.getAbsolutePath());
                Logger.print(TAG, "clearImageCaches: " + imageCacheDir.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getInstallSource() {
        // Caches the installer package in EventReporter on the first call, so later calls skip the
        // lookup while the stored value is non-empty.
        String install_source = EventReporter.getString("install_source");
        if (TextUtils.isEmpty(install_source)) {
            install_source = AppUtils.getInstallerPackage(getContext());
            EventReporter.putString("install_source", install_source);
        }

        return install_source;
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivityWithFlags(context, cls, false);
    }

    public static void startActivityWithIntent(Context context, Intent intent) {
        startActivityWithOptionalFlags(context, intent, false);
    }

    public static String getPacketIdOrDefault(Context context, String defaultPacketId) {
        String packetId = readPacketIdFromAssets(context);
        if (StringUtils.isEmpty(packetId)) {
            packetId = defaultPacketId;
        }

        return packetId;
    }

    public static void saveLanguage(Context context, int language) {
        EventReporter.putInt("language", language);
    }

    /**
     * A non-empty error is prefixed, with a colon and a space, to the fixed warning text.
     */
    public static boolean showTestModeToast(String error) {
        ToastUtils.showLongToast(getContext(), (TextUtils.isEmpty(error) ? "" : error + ": ")
                + ("Data test Mode, should turn off!"));
        return true;
    }

    public static String formatCurrency(String amount, String id) {
        // Currency.getInstance throws IllegalArgumentException for an unknown ISO code. The symbol
        // depends on the default locale; for example, USD with amount 9.99 gives $9.99 in a US
        // locale.
        return Currency.getInstance(id).getSymbol() + amount;
    }

    public static void saveServerData(ServerData serverData) {
        // Null server data is not saved, so the previously stored object stays.
        if (serverData != null) {
            EventReporter.putObject("SdkServerData", serverData);
        }
    }

    public static boolean isLocationPermissionEnabled() {
        return ConfigUtils.getBoolean(getContext(), "ENABLE_LOCATION_PERMISSION", false);
    }

    public static void startActivityWithOptionalFlags(Context context, Intent intent, boolean required) {
        // Adds the flag to the caller's own intent object, under the same rule as
        // startActivityWithFlags.
        if (required || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (AppUtils.isMainThread()) {
            context.startActivity(intent);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }

    public static boolean isCurrentMainActivity(Activity activity) {
        if (activity == null) return false;

        String mainActivityName = getMainActivityName(activity);
        // Compares the stored main activity class name with this activity's exact class name.
        return TextUtils.equals(mainActivityName, activity.getClass().getName());
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) return false;

        // A finishing activity counts as not alive even before it is destroyed.
        if (activity.isFinishing()) return false;

        return !activity.isDestroyed();
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        // No NEW_TASK flag is added here; the activity receives the result through
        // onActivityResult.
        if (AppUtils.isMainThread()) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    activity.startActivityForResult(intent, requestCode);
                }
            });
        }
    }

    public static void startFragmentForResult(Fragment fragment, Intent intent, int requestCode) {
        // Follows the same main-thread rule as startActivityForResult; the result goes to the
        // fragment's onActivityResult.
        if (AppUtils.isMainThread()) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    fragment.startActivityForResult(intent, requestCode);
                }
            });
        }
    }

}
