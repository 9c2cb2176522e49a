/*
 * Loads a JSON object of build settings from an app asset once per process and answers typed
 * getters from it, each with its own default. getInstance picks a context (the given one, else the
 * repository's), builds the single instance under a lock and caches it in a volatile field. The
 * asset and the app label are read only in the constructor, so a cached instance keeps the values
 * it first read. A failed read leaves an empty object, which makes every getter answer its
 * default.
 */
package com.ew.intl.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ew.intl.data.DataManager;
import com.ew.intl.util.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The channel SDK's build settings, read once from the asset {@value #ASSET_NAME} (a JSON object).
 * A missing asset or key gives the default shown at each getter.
 */
public class SdkConfig {

    private static final String TAG = LogUtil.makeTag("SdkConfig");
    static final String ASSET_NAME = "ew_sdk_config.json";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile SdkConfig instance;

    /**
     * Never null: readAsset returns an empty object on any failure, so the opt* calls run without
     * checks.
     */
    private final JSONObject values;
    /**
     * The app's label from the package manager, or "" without a context or on error; getAppName
     * falls back to it.
     */
    private final String appLabel;

    private SdkConfig(Context context) {
        values = readAsset(context);
        appLabel = readAppLabel(context);
    }

    /**
     * Before the SDK has a context the defaults are answered, and the asset is read once one is
     * known.
     */
    public static SdkConfig getInstance(Context context) {
        if (instance == null) {
            Context ctx = context != null ? context : AccountRepository.getContext();
            if (ctx == null) {
                // Without any context the defaults come from a throwaway instance that is not
                // stored, so a later call that has a context still reads the asset.
                return new SdkConfig(null);
            }
            synchronized (SdkConfig.class) {
                // Checked again inside the lock so that two threads that both saw null build only
                // one instance.
                if (instance == null) {
                    instance = new SdkConfig(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Uses the repository's context; before one is set, this gives defaults-only instances.
     */
    public static SdkConfig getInstance() {
        return getInstance(AccountRepository.getContext());
    }

    public static SdkConfig getConfig(Context context) {
        return getInstance(context);
    }

    public static SdkConfig from(Context context) {
        return getInstance(context);
    }

    private static JSONObject readAsset(Context context) {
        if (context == null) {
            return new JSONObject();
        }
        // try-with-resources closes the asset stream on both the normal and the failing path.
        try (InputStream in = context.getAssets().open(ASSET_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which stops the loop; a 10,000-byte asset
            // may arrive as reads of 4096, 4096 and 1808 bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // The exception text is logged, so a malformed file can be told apart from a missing
            // one.
            LogUtil.warn(TAG, "no sdk config asset, defaults used: " + e);
            return new JSONObject();
        }
    }

    private static String readAppLabel(Context context) {
        if (context == null) return "";
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return String.valueOf(context.getPackageManager().getApplicationLabel(info));
        } catch (Exception e) {
            return "";
        }
    }

    /* ==================== Modes and switches ==================== */

    public boolean isDebugMode() {
        return values.optBoolean("debugMode", false);
    }

    /**
     * Dev mode reads the dev domain config.
     */
    public boolean isDevMode() {
        return values.optBoolean("devMode", false);
    }

    public boolean isShowErrorDialog() {
        return values.optBoolean("showErrorDialog", false);
    }

    /**
     * 1: the SDK's own switch-account screen; 2: the game switches accounts itself.
     */
    public int getMode() {
        return values.optInt("mode", 1);
    }

    public int getMkCpMode() {
        return values.optInt("mkCpMode", 0);
    }

    /**
     * 0: login choice dialog with auto login of the saved account; 1: account and password
     * dialogs with saved-account banner.
     */
    public int getLoginStyle() {
        return values.optInt("loginStyle", 0);
    }

    /**
     * On when the build or the server's init answer turns it on.
     */
    public boolean isExitDialogEnabled() {
        // Either source turning it on is enough; the build value cannot turn off what the init
        // data enables.
        return values.optBoolean("exitDialogEnabled", false) || DataManager.getInstance().getInitData().isExitDialogEnabled();
    }

    public boolean isShowLoadingBg() {
        return values.optBoolean("showLoadingBg", true);
    }

    /**
     * Whether back on the pay screen offers to cancel the purchase.
     */
    public boolean isEnablePayBackPress() {
        return values.optBoolean("enablePayBackPress", true);
    }

    public boolean isShowPayTipsDialog() {
        // The key is "showPayTips", shorter than the getter's name; keys do not always match
        // getters, so check the string when editing the asset.
        return values.optBoolean("showPayTips", true);
    }

    public boolean isShowInitTips() {
        return values.optBoolean("showInitTips", false);
    }

    public boolean isBigDataBehaviourEnabled() {
        return values.optBoolean("bigDataBehaviourEnabled", true);
    }

    public boolean isOutputConsentEnabled() {
        return values.optBoolean("outputConsentEnabled", false);
    }

    /**
     * 1: two checkboxes, 2: check list, 3: agreement dialog.
     */
    public int getPrivacyStyleValue() {
        return values.optInt("privacyStyle", 3);
    }

    public int getAge() {
        return values.optInt("age", 18);
    }

    public int getGoogleLogoStyle() {
        return values.optInt("googleLogoStyle", 0);
    }

    public int getDeviceCodeType() {
        return values.optInt("deviceCodeType", 1);
    }

    public int getDefaultPayValue() {
        return values.optInt("defaultPayValue", 0);
    }

    public boolean isMultiLanguage() {
        return values.optBoolean("multiLanguage", true);
    }

    public int getDefaultLanguage() {
        // The asset key is "language", not the getter's name.
        return values.optInt("language", 1);
    }

    /* ==================== Channel ==================== */

    public int getChannelId() {
        return values.optInt("channelId", 0);
    }

    /**
     * The store that sells products: google, hw, ry, ost, sx or taptap.
     */
    public String getStore() {
        return values.optString("store", "google");
    }

    public boolean isChannelEnabled() {
        return values.optBoolean("channelEnabled", true);
    }

    public int getSource() {
        return values.optInt("source", 1);
    }

    public String getAppName() {
        // Defaults to the package manager's label rather than to a fixed string.
        return values.optString("appName", appLabel);
    }

    public String getGameId() {
        return values.optString("gameId", "");
    }

    public String getServerId() {
        return values.optString("serverId", "");
    }

    public String getUnityContainerViewName() {
        return values.optString("unityContainerViewName", "");
    }

    /* ==================== Third parties ==================== */

    public boolean isFacebookEnabled() {
        return values.optBoolean("facebookEnabled", false);
    }

    public boolean isLineEnabled() {
        return values.optBoolean("lineEnabled", false);
    }

    public String getRyAppId() {
        return values.optString("ryAppId", "");
    }

    public String getRyAppKey() {
        return values.optString("ryAppKey", "");
    }

    public String getNaverClientId() {
        return values.optString("naverClientId", "");
    }

    public String getNaverClientSecret() {
        return values.optString("naverClientSecret", "");
    }

    public String getNaverLoungeId() {
        return values.optString("naverLoungeId", "");
    }

    public String getAppsFlyerPrefix() {
        return values.optString("appsFlyerPrefix", "");
    }

    public String getFirebasePrefix() {
        return values.optString("firebasePrefix", "");
    }

    public String getFacebookPrefix() {
        return values.optString("facebookPrefix", "");
    }

    public String getTiktokPrefix() {
        return values.optString("tiktokPrefix", "");
    }

    public String getHwPrefix() {
        return values.optString("hwPrefix", "");
    }
}
