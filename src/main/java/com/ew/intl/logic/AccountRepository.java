package com.ew.intl.logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import com.ew.intl.bean.AccountInfo;
import com.ew.intl.firebase.FirebaseManager;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.SharedPrefsUtil;

/**
 * Process-wide helpers of the channel SDK: the application context, the main thread, starting
 * screens and URLs, the saved language, privacy agreement and the last logged-in account.
 */
public class AccountRepository {

    private static final String TAG = LogUtil.makeTag("AccountRepository");

    private static final String KEY_LAST_ACCOUNT = "ew_last_account";
    private static final String KEY_LANGUAGE = "ew_language";
    private static final String KEY_PACKET_ID = "ew_packet_id";
    private static final String KEY_PRIVACY_AGREED = "ew_privacy_agreed";
    private static final String KEY_FIRST_OPEN = "ew_first_open";
    private static final String KEY_INSTALL_SOURCE = "ew_install_source";

    private static Context appContext;
    private static Handler mainHandler;

    /**
     * Must run before any other SDK call; the application calls it from onCreate.
     */
    public static void init(Context context) {
        if (context == null) return;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return getContext();
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when already on the main thread, otherwise posts.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /**
     * Always posts, so the runnable runs after the caller's current work.
     */
    public static void post(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The main activity is the one the launcher starts.
     */
    public static boolean isMainActivity(Activity activity) {
        if (activity == null) return false;
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        return launch != null && launch.getComponent() != null
                && TextUtils.equals(launch.getComponent().getClassName(), activity.getClass().getName());
    }

    /**
     * A context that is not an activity, or a required flag, starts the screen in a new task.
     */
    public static void startActivity(Context context, Intent intent, boolean newTask) {
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        runOnMainThread(() -> context.startActivity(intent));
    }

    public static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, false);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        runOnMainThread(() -> activity.startActivityForResult(intent, requestCode));
    }

    /**
     * Starts an outside app's screen on the calling thread. Throws ActivityNotFoundException when
     * nothing on the device handles the intent, so callers can fall back.
     */
    public static void startIntent(Context context, Intent intent, boolean newTask) {
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new ActivityNotFoundException("No activity for " + intent);
        }
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the URL in the browser. An empty URL does nothing.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        runOnMainThread(() -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(context, intent, false);
            } catch (Exception e) {
                LogUtil.e(TAG, "openUrl failed: " + url + ", " + e);
            }
        });
    }

    /* ==================== Language ==================== */

    public static int getLanguage(Context context) {
        return SharedPrefsUtil.getIntegerWithDefault(KEY_LANGUAGE,
                SdkConfig.getInstance(context).getDefaultLanguage());
    }

    public static void saveLanguage(Context context, int language) {
        SharedPrefsUtil.putInteger(KEY_LANGUAGE, language);
    }

    /**
     * Only a channel set up for several languages wraps its contexts with the saved one.
     */
    public static boolean needsLocaleWrap(Context context) {
        return SdkConfig.getInstance(context).isMultiLanguage();
    }

    /* ==================== Setup ==================== */

    public static String getPacketId(Context context) {
        return SharedPrefsUtil.getString(KEY_PACKET_ID);
    }

    /**
     * Loads the SDK config, so later calls without a context find it.
     */
    public static void initEnvironment(Context context) {
        init(context);
        SdkConfig.getInstance(context);
    }

    /**
     * Reports the app open to Firebase, which also fetches the messaging token.
     */
    public static void initTrackers(Activity activity) {
        FirebaseManager.getInstance(activity).appOpen(activity.getApplication());
    }

    /**
     * True until the first successful login of this install has been reported.
     */
    public static boolean isFirstOpen(Context context) {
        boolean first = !SharedPrefsUtil.getBooleanWithDefault(KEY_FIRST_OPEN, false);
        if (first) {
            SharedPrefsUtil.putBoolean(KEY_FIRST_OPEN, true);
        }
        return first;
    }

    public static String getInstallSource() {
        String source = SharedPrefsUtil.getString(KEY_INSTALL_SOURCE);
        if (TextUtils.isEmpty(source) && appContext != null) {
            try {
                PackageManager pm = appContext.getPackageManager();
                source = pm.getInstallerPackageName(appContext.getPackageName());
            } catch (Exception ignored) {
            }
            if (!TextUtils.isEmpty(source)) {
                SharedPrefsUtil.putString(KEY_INSTALL_SOURCE, source);
            }
        }
        return source == null ? "" : source;
    }

    /* ==================== Channel ==================== */

    public static boolean isRy() {
        return "ry".equals(SdkConfig.getInstance().getStore());
    }

    public static boolean isHw() {
        return "hw".equals(SdkConfig.getInstance().getStore());
    }

    public static boolean isOst() {
        return "ost".equals(SdkConfig.getInstance().getStore());
    }

    public static boolean isSx() {
        return "sx".equals(SdkConfig.getInstance().getStore());
    }

    public static boolean isTapTapChannel() {
        return "taptap".equals(SdkConfig.getInstance().getStore());
    }

    public static boolean isChannelEnabledDefault() {
        return SdkConfig.getInstance().isChannelEnabled();
    }

    /* ==================== Privacy ==================== */

    public static boolean isPrivacyAgreed(Context context) {
        return SharedPrefsUtil.getBooleanWithDefault(KEY_PRIVACY_AGREED, false);
    }

    public static void agreePrivacy(Context context) {
        SharedPrefsUtil.putBoolean(KEY_PRIVACY_AGREED, true);
    }

    public static void onPrivacyAgreed(Context context) {
        agreePrivacy(context);
    }

    /* ==================== Accounts ==================== */

    /**
     * Keeps the account of the latest login; auto login starts from it.
     */
    public static void saveAccount(Context context, AccountInfo info) {
        if (info == null) return;
        SharedPrefsUtil.putString(KEY_LAST_ACCOUNT, marshall(info));
    }

    public static AccountInfo getLastAccountInfo(Context context) {
        return unmarshall(SharedPrefsUtil.getString(KEY_LAST_ACCOUNT));
    }

    public static AccountInfo getLastAccount(Context context) {
        return getLastAccountInfo(context);
    }

    /**
     * The account of the latest login, or null.
     */
    public static AccountInfo getCurrentAccount() {
        return getLastAccountInfo(appContext);
    }

    /**
     * Forgets the last account, so the next login starts without it.
     */
    public static void reset() {
        SharedPrefsUtil.remove(KEY_LAST_ACCOUNT);
    }

    static String marshall(AccountInfo info) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(info, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    static AccountInfo unmarshall(String text) {
        if (TextUtils.isEmpty(text)) return null;
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return parcel.readParcelable(AccountInfo.class.getClassLoader());
        } catch (Exception e) {
            LogUtil.e(TAG, "unmarshall account failed: " + e);
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
