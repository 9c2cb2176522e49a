/*
 * Reads SDK settings once from the app's configuration through ConfigUtils and keeps them in one
 * static instance. On the first call, load fills every field, applying a default where the call
 * gives one. It then logs the result and rejects a zero device code type by clearing the instance
 * and throwing. Later calls return the cached instance without reading again. Every accessor goes
 * through the static instance rather than this, and the three setters change only the in-memory
 * value.
 */
package com.lorneren.logic;

import android.content.Context;
import android.util.Log;

import com.lorneren.util.ConfigUtils;
import com.lorneren.util.Logger;
import com.lorneren.util.ToastUtils;

public class SDKConfigs {

    /**
     * Log TAG
     */
    private static final String TAG = Logger.makeTag("SDKConfigs");
    /**
     * 当前类的单例实例对象
     */
    private static SDKConfigs instance;

    /**
     * Read from EW_BIZ_CENTER; it is the empty string when the key is unset.
     */
    private String bizCenter;
    private String debugEventAppKey;
    private String debugEventAppSec;
    /**
     * Raw SUPER_SCREEN_ORIENTATION text; SDKUtils.getScreenOrientation maps it to 1 or 2.
     */
    private String orientation;
    private String superEventAppKey;
    private String superEventAppSec;
    private boolean showInitFailDialog;
    private boolean showInitLoading;
    private boolean showLoginFailDialog;
    private boolean showLoginRetryDialog;
    private boolean showPayLoading;
    private boolean showPayTipsDialog;
    private boolean enableSignCheck;
    private boolean enableBigDataSdk;
    /**
     * Loaded from EW_USE_ROLE_EVENT_TYPE_V2 with a default of true, and it can be overridden at
     * runtime through its setter.
     */
    private boolean switchRoleEventType;
    private boolean enablePreCzCallback;
    private boolean enableWebViewDebug;
    private boolean useUnifyUi;
    private boolean useSuperProduct;
    /**
     * Defaults to 4 when EW_ORDER_PAY_TYPE is absent.
     */
    private int payType;
    /**
     * Defaults to 0, which validateDeviceCodeType rejects, so the configuration must supply a
     * nonzero EW_DEVICE_CODE_TYPE for load to succeed.
     */
    private int deviceCodeType;
    private int clientBizMode;

    private SDKConfigs() {
    }

    /**
     * Passes SDKUtils.getContext(), which is the init context when one was set and the base
     * context otherwise.
     */
    public static SDKConfigs loadDefault() {
        return load(SDKUtils.getContext());
    }

    /**
     * Called only from load, after every field is filled. With a zero type it shows a long toast,
     * nulls the instance and throws a RuntimeException out of load to the caller.
     */
    private static void validateDeviceCodeType() {
        Log.d(TAG, "deviceCodeType: " + instance.deviceCodeType);
        if (instance.deviceCodeType == 0) {
            ToastUtils.showLongToast(SDKUtils.getContext(), "DeviceCodeType is invalid");
            instance = null;
            throw new RuntimeException("DeviceCodeType is invalid");
        }
    }

    /**
     * The method is already synchronized on the class, so the inner block takes the same monitor
     * again. Fields are filled only inside the null check, so the configuration is read once for
     * each load that finds no instance.
     */
    public static synchronized SDKConfigs load(Context context) {
        if (instance == null) {
            synchronized (SDKConfigs.class) {
                if (instance == null) {
                    instance = new SDKConfigs();
                }

            }

            Log.w(TAG, "Create SDKConfigs");
            // A null context falls back to the SDK's current context before any configuration
            // read.
            if (context == null) {
                context = SDKUtils.getContext();
            }

            // Each read supplies its own default: for example, a missing EW_ORDER_PAY_TYPE gives
            // payType 4, and a missing SHOW_INIT_FAIL_DIALOG gives true.
            instance.payType = ConfigUtils.getInt(context, "EW_ORDER_PAY_TYPE", 4);
            instance.deviceCodeType = ConfigUtils.getInt(context, "EW_DEVICE_CODE_TYPE", 0);
            instance.clientBizMode = ConfigUtils.getInt(context, "EW_CLIENT_BIZ_MODE", 0);
            // The only read here with no explicit default, so what ConfigUtils returns for a
            // missing key decides the value.
            instance.orientation = ConfigUtils.getString(context, "SUPER_SCREEN_ORIENTATION");
            instance.bizCenter = ConfigUtils.getString(context, "EW_BIZ_CENTER", "");
            instance.showInitLoading = ConfigUtils.getBoolean(context, "SHOW_SDK_LOADING", false);
            instance.showInitFailDialog = ConfigUtils.getBoolean(context, "SHOW_INIT_FAIL_DIALOG", true);
            instance.showLoginFailDialog = ConfigUtils.getBoolean(context, "SHOW_LOGIN_FAIL_DIALOG", true);
            instance.showLoginRetryDialog = ConfigUtils.getBoolean(context, "SHOW_RETRY_LOGIN_DIALOG", true);
            instance.showPayLoading = ConfigUtils.getBoolean(context, "SHOW_SDK_PAY_LOADING", true);
            instance.showPayTipsDialog = ConfigUtils.getBoolean(context, "SHOW_PAY_TIPS_DIALOG", false);
            // Signature checking is on unless EW_ENABLE_SIGN_CHECK sets it to false.
            instance.enableSignCheck = ConfigUtils.getBoolean(context, "EW_ENABLE_SIGN_CHECK", true);
            instance.enableWebViewDebug = ConfigUtils.getBoolean(context, "EW_ENABLE_WEB_VIEW_DEBUG", false);
            instance.enablePreCzCallback = ConfigUtils.getBoolean(context, "EW_ENABLE_PRE_CZ_CALLBACK", false);
            // Read from the ENABLE_EEVENT key with a default of true.
            instance.enableBigDataSdk = ConfigUtils.getBoolean(context, "ENABLE_EEVENT", true);
            instance.superEventAppKey = ConfigUtils.getString(context, "EW_SUPER_EVENT_APP_KEY", "YOUR_SUPER_EVENT_APP_KEY");
            instance.superEventAppSec = ConfigUtils.getString(context, "EW_SUPER_EVENT_APP_SEC", "YOUR_SUPER_EVENT_APP_SECRET");
            instance.debugEventAppKey = ConfigUtils.getString(context, "EW_DEBUG_EVENT_APP_KEY", "YOUR_DEBUG_EVENT_APP_KEY");
            instance.debugEventAppSec = ConfigUtils.getString(context, "EW_DEBUG_EVENT_APP_SEC", "YOUR_DEBUG_EVENT_APP_SECRET");
            instance.switchRoleEventType = ConfigUtils.getBoolean(context, "EW_USE_ROLE_EVENT_TYPE_V2", true);
            instance.useUnifyUi = ConfigUtils.getBoolean(context, "EW_UNIFY_UI", false);
            instance.useSuperProduct = ConfigUtils.getBoolean(context, "EW_USE_SUPER_PRODUCT", false);
            // Logs through toString, which masks both event secrets.
            Logger.log(TAG, "SDKConfigs: " + instance);
            // The instance is cleared when this throws, so a later load reads and validates
            // again.
            validateDeviceCodeType();

        }

        return instance;
    }

    /**
     * Like every accessor in this class, this reads the static instance rather than this object's
     * fields.
     */
    public String getBizCenter() {
        return instance.bizCenter;
    }

    public int getClientBizMode() {
        return instance.clientBizMode;
    }

    public String getDebugEventAppKey() {
        return instance.debugEventAppKey;
    }

    public String getDebugEventAppSec() {
        return instance.debugEventAppSec;
    }

    /**
     * After load returns normally this value is nonzero, because a zero makes load throw.
     */
    public int getDeviceCodeType() {
        return instance.deviceCodeType;
    }

    /**
     * An empty or unset value is read by SDKUtils.getScreenOrientation as 1.
     */
    public String getOrientation() {
        return instance.orientation;
    }

    public int getPayType() {
        return instance.payType;
    }

    public String getSuperEventAppKey() {
        return instance.superEventAppKey;
    }

    public String getSuperEventAppSec() {
        return instance.superEventAppSec;
    }

    public boolean isEnableBigDataSdk() {
        return instance.enableBigDataSdk;
    }

    public boolean isEnablePreCzCallback() {
        return instance.enablePreCzCallback;
    }

    public boolean isEnableSignCheck() {
        return instance.enableSignCheck;
    }

    public boolean isEnableWebViewDebug() {
        return instance.enableWebViewDebug;
    }

    public boolean isShowInitFailDialog() {
        return instance.showInitFailDialog;
    }

    public boolean isShowInitLoading() {
        return instance.showInitLoading;
    }

    public boolean isShowLoginFailDialog() {
        return instance.showLoginFailDialog;
    }

    public boolean isShowLoginRetryDialog() {
        return instance.showLoginRetryDialog;
    }

    public boolean isShowPayLoading() {
        return instance.showPayLoading;
    }

    /**
     * Returns the flag read from SHOW_PAY_TIPS_DIALOG, which defaults to false.
     */
    public boolean isShowPayErrorDialog() {
        return instance.showPayTipsDialog;
    }

    public boolean isSwitchRoleEventType() {
        return instance.switchRoleEventType;
    }

    /**
     * Changes only the shared in-memory value. Because load keeps returning the same instance, the
     * change lasts for the process, but nothing is written back to configuration.
     */
    public void setSwitchRoleEventType(boolean switchRoleEventType) {
        instance.switchRoleEventType = switchRoleEventType;
    }

    public boolean isUseUnifyUi() {
        return instance.useUnifyUi;
    }

    /**
     * The same in-memory override as the other setters; later isUseUnifyUi calls see the new
     * value.
     */
    public void setUseUnifyUi(boolean useUnifyUi) {
        instance.useUnifyUi = useUnifyUi;
    }

    public boolean isUseSuperProduct() {
        return instance.useSuperProduct;
    }

    /**
     * The same in-memory override; later isUseSuperProduct calls see the new value.
     */
    public void setUseSuperProduct(boolean useSuperProduct) {
        instance.useSuperProduct = useSuperProduct;
    }

    @Override
    public String toString() {
        // Builds a JSON-like string by hand. Orientation and bizCenter are quoted, the event keys
        // are appended unquoted, and booleans and ints appear as literals.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\"SDKConfigs\"");
        stringBuilder.append(":");
        stringBuilder.append("{");
        stringBuilder.append(",");
        stringBuilder.append("\"orientation\"");
        stringBuilder.append(":");
        stringBuilder.append("\"");
        stringBuilder.append(this.orientation);
        stringBuilder.append("\"");
        stringBuilder.append(",");
        stringBuilder.append("\"bizCenter\"");
        stringBuilder.append(":");
        stringBuilder.append("\"");
        stringBuilder.append(this.bizCenter);
        stringBuilder.append("\"");
        stringBuilder.append(",");
        stringBuilder.append("\"deviceCodeType\"");
        stringBuilder.append(":");
        stringBuilder.append(this.deviceCodeType);
        stringBuilder.append(",");
        stringBuilder.append("\"clientBizMode\"");
        stringBuilder.append(":");
        stringBuilder.append(this.clientBizMode);
        stringBuilder.append(",");
        stringBuilder.append("\"payType\"");
        stringBuilder.append(":");
        stringBuilder.append(this.payType);
        stringBuilder.append(",");
        stringBuilder.append("\"showInitLoading\"");
        stringBuilder.append(":");
        stringBuilder.append(this.showInitLoading);
        stringBuilder.append(",");
        stringBuilder.append("\"showInitFailDialog\"");
        stringBuilder.append(":");
        stringBuilder.append(this.showInitFailDialog);
        stringBuilder.append(",");
        stringBuilder.append("\"showLoginFailDialog\"");
        stringBuilder.append(":");
        stringBuilder.append(this.showLoginFailDialog);
        stringBuilder.append(",");
        stringBuilder.append("\"showLoginRetryDialog\"");
        stringBuilder.append(":");
        stringBuilder.append(this.showLoginRetryDialog);
        stringBuilder.append(",");
        stringBuilder.append("\"showPayLoading\"");
        stringBuilder.append(":");
        stringBuilder.append(this.showPayLoading);
        stringBuilder.append(",");
        stringBuilder.append("\"showPayTipsDialog\"");
        stringBuilder.append(":");
        stringBuilder.append(this.showPayTipsDialog);
        stringBuilder.append(",");
        stringBuilder.append("\"enableSignCheck\"");
        stringBuilder.append(":");
        stringBuilder.append(this.enableSignCheck);
        stringBuilder.append(",");
        stringBuilder.append("\"enableWebViewDebug\"");
        stringBuilder.append(":");
        stringBuilder.append(this.enableWebViewDebug);
        stringBuilder.append(",");
        stringBuilder.append("\"enablePreCZCallback\"");
        stringBuilder.append(":");
        stringBuilder.append(this.enablePreCzCallback);
        stringBuilder.append(",");
        stringBuilder.append("\"enableBigDataSDK\"");
        stringBuilder.append(":");
        stringBuilder.append(this.enableBigDataSdk);
        stringBuilder.append(",");
        stringBuilder.append("\"superEventAppKey\"");
        stringBuilder.append(":");
        stringBuilder.append(this.superEventAppKey);
        stringBuilder.append(",");
        stringBuilder.append("\"superEventAppSec\"");
        stringBuilder.append(":");
        // 密钥不输出明文
        stringBuilder.append("***");
        stringBuilder.append(",");
        stringBuilder.append("\"debugEventAppKey\"");
        stringBuilder.append(":");
        stringBuilder.append(this.debugEventAppKey);
        stringBuilder.append(",");
        stringBuilder.append("\"debugEventAppSec\"");
        stringBuilder.append(":");
        // The debug secret is masked the same way as the super event secret.
        stringBuilder.append("***");
        stringBuilder.append(",");
        stringBuilder.append("\"switchRoleEventType\"");
        stringBuilder.append(":");
        stringBuilder.append(this.switchRoleEventType);
        stringBuilder.append(",");
        stringBuilder.append("\"useUnifyUi\"");
        stringBuilder.append(":");
        stringBuilder.append(this.useUnifyUi);
        stringBuilder.append(",");
        stringBuilder.append("\"useSuperProduct\"");
        stringBuilder.append(":");
        stringBuilder.append(this.useSuperProduct);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
