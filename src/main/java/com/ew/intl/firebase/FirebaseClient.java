/*
 * Turns the SDK's lifecycle, login, level, tutorial and purchase events into Firebase Analytics
 * events. It also handles the messaging token, the bundled Analytics version, Crashlytics logging
 * and Apple sign-in through AppleHandler. Event methods build a Bundle, usually tagged with the
 * user's open id and a local timestamp. They hand it to logEvent, which sends it to Analytics and
 * then mirrors it as JSON to BDReportHelper. onAppOpen initializes FirebaseApp and requests the
 * messaging token. The token is kept in a field and saved through ModuleHelper, and
 * getFirebaseToken falls back to the saved copy while the field is empty.
 */
package com.ew.intl.firebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ew.intl.open.AppleUserData;
import com.ew.intl.open.BDReportHelper;
import com.ew.intl.open.Callback;
import com.ew.intl.open.IFirebaseClient;
import com.ew.intl.open.Logger;
import com.ew.intl.open.ModuleHelper;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseClient implements IFirebaseClient {

    private static volatile FirebaseClient instance;
    private static final String TAG = Logger.makeLogTag("FirebaseClient");

    /**
     * Null when FirebaseAnalytics.getInstance failed in the constructor. logEvent then throws
     * inside its try, so neither Analytics nor the BD mirror receives the event.
     */
    private FirebaseAnalytics mFireBaseAnalytics;
    /**
     * Empty until the token request started in onAppOpen completes, or until getFirebaseToken
     * loads the saved copy.
     */
    private String firebaseToken = "";

    /**
     * Cached result of getVersion. It stays null until the properties file has been read
     * successfully, so a failed read is retried on the next call.
     */
    private String version;

    /**
     * The context is used only on the first call, to obtain FirebaseAnalytics; later calls ignore
     * it.
     */
    public static FirebaseClient getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseClient.class) {
                if (instance == null) {
                    instance = new FirebaseClient(context);
                }
            }
        }
        return instance;
    }

    private FirebaseClient(Context context) {
        try {
            mFireBaseAnalytics = FirebaseAnalytics.getInstance(context);
        } catch (Exception e) {
            Log.w(TAG, "FirebaseClient init failed: ", e);
        }
    }

    /**
     * The messaging token is requested only here, so a token for this run exists only after
     * onAppOpen has been called.
     */
    @Override
    public void onAppOpen(Application application) {
        Log.d(TAG, "onAppOpen");
        logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
        getInstanceId(application);
    }

    @Override
    public void onSignUp(Context ctx, String accountTypeStr) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onSignUp: ctx: " + ctx + ", accountTypeStr: " + accountTypeStr);
        }

        // OPEN_ID and TIME are read at call time; TIME is formatted in the device's default locale
        // and time zone.
        final Bundle extra = new Bundle();
        extra.putString("OPEN_ID", getOpenId());
        extra.putString("TIME", getCurrentDateStr());
        extra.putString(FirebaseAnalytics.Param.METHOD, accountTypeStr);
        logEvent(FirebaseAnalytics.Event.SIGN_UP, extra);
    }

    @Override
    public void onLogin(Context ctx, String accountTypeStr) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onLogin: ctx: " + ctx + ", accountTypeStr: " + accountTypeStr);
        }

        final Bundle extra = new Bundle();
        extra.putString("OPEN_ID", getOpenId());
        extra.putString("TIME", getCurrentDateStr());
        extra.putString(FirebaseAnalytics.Param.METHOD, accountTypeStr);
        logEvent(FirebaseAnalytics.Event.LOGIN, extra);
    }

    @Override
    public void onRoleCreate() {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onRoleCreate");
        }

        final Bundle extra = new Bundle();
        extra.putString("OPEN_ID", getOpenId());
        extra.putString("TIME", getCurrentDateStr());
        logEvent("gg_role_creation", extra);
    }

    @Override
    public void onTutorialCompleted(Context ctx, String content) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onTutorialCompleted content: " + content);
        }

        final Bundle extra = new Bundle();
        extra.putString("OPEN_ID", getOpenId());
        extra.putString("TIME", getCurrentDateStr());
        // A null content becomes an empty achievement id rather than leaving the key out of the
        // bundle.
        extra.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, content == null ? "" : content);
        logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, extra);
    }

    @Override
    public void onPurchaseStart(Context ctx, String price, String currency,
                                String productId, String productName, String cpOrder, String serverId
    ) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onPurchaseStart: ctx: " + ctx + ", price: " + price + ", currency: " + currency + ", productId: " + productId
                    + ", productName: " + productName + ", cpOrder: " + cpOrder + ", time: " + serverId);
        }

        // Logged as the Analytics add_to_cart event, with the serverId argument stored under
        // START_DATE. The price string becomes a number through stringToDouble, so "4.99" gives
        // 4.99, while an empty or unparsable price gives 0.
        final Bundle extra = new Bundle();
        extra.putString("OPEN_ID", getOpenId());
        extra.putString("TIME", getCurrentDateStr());
        extra.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
        // Falls back to the product id when no product name is given.
        String itemName = productName != null ? productName : productId;
        extra.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        extra.putString(FirebaseAnalytics.Param.START_DATE, serverId);
        extra.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        double dPrice = stringToDouble(price, 0);
        extra.putDouble(FirebaseAnalytics.Param.VALUE, dPrice);
        logEvent(FirebaseAnalytics.Event.ADD_TO_CART, extra);
    }

    @Override
    public void onPurchaseSuccess(Context ctx, String price, String currency, String productId,
                                  String productName, String cpOrder, String sdkOrder, String inAppPurchaseData
    ) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onPurchaseSuccess: ctx: " + ctx + ", price: " + price + ", currency: " + currency + ", productId: " + productId
                    + ", productName: " + productName + ", sdkOrder: " + cpOrder + ", thirdOrder: " + sdkOrder + ", time: " + inAppPurchaseData);
        }

        // TRANSACTION_ID comes from sdkOrder, and it is also the key that reportLogEventToBD reads
        // for its order field. inAppPurchaseData is stored under START_DATE.
        final Bundle extra = new Bundle();
        extra.putString("OPEN_ID", getOpenId());
        extra.putString("TIME", getCurrentDateStr());
        extra.putString(FirebaseAnalytics.Param.TRANSACTION_ID, sdkOrder);
        extra.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
        String itemName = productName != null ? productName : productId;
        extra.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        extra.putString(FirebaseAnalytics.Param.START_DATE, inAppPurchaseData);
        extra.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        double dPrice = stringToDouble(price, 0);
        extra.putDouble(FirebaseAnalytics.Param.VALUE, dPrice);
        logEvent(FirebaseAnalytics.Event.PURCHASE, extra);
    }

    /**
     * Order creation is not reported to Firebase.
     */
    @Override
    public void onGetOrderSuccess(Context ctx, String price, String currency, String productId, String productName, String cpOrder, String sdkOrder) {
        // NOOP
    }

    /**
     * BigDecimal accepts plain and exponent forms, so "1e2" gives 100.0. "abc" throws and the
     * default is kept, and null or empty input returns the default without parsing.
     */
    private static double stringToDouble(String orderAmount, double defaultVal) {
        double result = defaultVal;
        if (!TextUtils.isEmpty(orderAmount)) {
            try {
                BigDecimal bd = new BigDecimal(orderAmount);
                result = bd.doubleValue();
            } catch (Exception e) {
                // NOOP
            }
        }
        return result;
    }

    @Override
    public void onLevelUp(Context ctx, String level) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onLevelUp: level: " + level);
        }
        // The level becomes part of the event name and must parse as a long. "12" logs
        // gg_level_12, while "12a" or an empty level logs nothing.
        if (TextUtils.isEmpty(level)) {
            return;
        }
        try {
            Long.parseLong(level);
        } catch (Exception ignored) {
            return;
        }

        final Bundle extra = new Bundle();
        extra.putString("OPEN_ID", getOpenId());
        extra.putString("TIME", getCurrentDateStr());
        String eventName = "gg_level_" + level;
        logEvent(eventName, extra);
    }

    @Override
    public void onOtherEvent(String event, Bundle extra) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onOtherEvent: event: " + event + ", bundle: " + extra);
        }
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // A null bundle is replaced with a new one. Otherwise OPEN_ID and TIME are written into
        // the caller's own Bundle and override any keys of the same name.
        if (extra == null) {
            extra = new Bundle();
        }
        extra.putString("OPEN_ID", getOpenId());
        extra.putString("TIME", getCurrentDateStr());
        logEvent(event, extra);
    }

    /**
     * This variant sends the event with no parameters at all, not even OPEN_ID and TIME.
     */
    @Override
    public void onOtherEvent(Context ctx, String event) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onOtherEvent: ctx: " + ctx + ", event: " + event);
        }
        if (TextUtils.isEmpty(event)) {
            return;
        }
        logEvent(event, null);
    }

    /**
     * The Analytics call comes first, so if it throws, the BD report for that event is skipped as
     * well.
     */
    private void logEvent(String eventName, Bundle bundle) {
        try {
            mFireBaseAnalytics.logEvent(eventName, bundle);
            reportLogEventToBD(eventName, bundle);
        } catch (Exception e) {
            Log.w(TAG, "logEvent exception: ", e);
        }
    }

    /**
     * Copies each bundle entry into JSON, then picks out transaction id, value and currency by
     * their Analytics keys, each defaulting to an empty string. A double value comes back as its
     * text, so a price of 4.99 is reported as "4.99". A null bundle yields "{}" as the payload. A
     * JSONException stops the copy partway, but the report is still sent with what was copied.
     */
    private void reportLogEventToBD(String eventName, Bundle bundle) {
        final JSONObject o = new JSONObject();
        try {
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    o.put(key, bundle.get(key));
                }
            }
        } catch (JSONException ignored) {
        }

        BDReportHelper.reportChannelLog(
                eventName,
                o.optString(FirebaseAnalytics.Param.TRANSACTION_ID, ""),
                o.optString(FirebaseAnalytics.Param.VALUE, ""),
                o.optString(FirebaseAnalytics.Param.CURRENCY, ""),
                o.toString(),
                "firebase"
        );

    }

    /**
     * initializeApp must run before FirebaseMessaging is used. getToken completes asynchronously,
     * and task.getResult throws when the task failed; that is only logged and leaves the stored
     * token untouched.
     */
    private void getInstanceId(Application application) {
        try {
            FirebaseApp.initializeApp(application);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                try {
                    final String token = task.getResult();
                    Log.d(TAG, "Token: " + token);
                    saveFirebaseToken(token);
                } catch (Exception e) {
                    Log.w(TAG, "getInstanceId: err: ", e);
                }
            });
        } catch (Throwable e) {
            Log.w(TAG, "getInstanceId: err: " + e);
        }
    }

    /**
     * A token fetched in this run takes precedence; otherwise the one saved earlier is loaded. An
     * empty result is looked up again on the next call.
     */
    @Override
    public String getFirebaseToken() {
        if (TextUtils.isEmpty(firebaseToken)) {
            firebaseToken = ModuleHelper.getFirebaseTokenFromSP();
        }
        return firebaseToken;
    }

    /**
     * Scans the installed APK as a zip for the firebase-analytics.properties entry and takes the
     * text after the first "=" on its first line; a first line "a=b" gives "b". If the entry is
     * missing or empty, the builder stays empty and indexing [1] throws. The method then returns
     * an empty string without caching, so the next call scans again.
     */
    @Override
    public String getVersion() {
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        ZipFile zipFile = null;
        try {
            final String sourceDir = ModuleHelper.getContext().getApplicationInfo().sourceDir;
            StringBuilder builder = new StringBuilder();

            zipFile = new ZipFile(sourceDir);
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.getName().equals("firebase-analytics.properties")) {
                    continue;
                }
                // getSize returns -1 when the size is unknown, so such entries and empty ones are
                // not read. The loop still stops at the first entry with the matching name.
                if (entry.getSize() > 0) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line).append("\n");
                    }
                    reader.close();
                }
                break;
            }
            final String firstPro = builder.toString().split("\n")[0];
            final String versionStr = firstPro.split("=")[1];
            version = versionStr;
            return versionStr;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * The field takes the new value even when it is empty, but only a non-empty token is saved
     * through ModuleHelper.
     */
    private void saveFirebaseToken(String token) {
        this.firebaseToken = token;
        if (!TextUtils.isEmpty(token)) {
            ModuleHelper.saveFirebaseToken(token);
        }
    }

    private String getOpenId() {
        return ModuleHelper.getOpenId();
    }

    private static String getCurrentDateStr() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Apple sign-in lives entirely in AppleHandler; this only forwards the activity and the
     * callback.
     */
    @Override
    public void loginApple(Activity activity, Callback<AppleUserData> callback) {
        AppleHandler.getInstance().login(activity, callback);
    }

    /**
     * Empty messages are ignored, and a Crashlytics failure is logged rather than thrown to the
     * caller.
     */
    @Override
    public void logMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Exception e) {
            Log.w(TAG, "logMessage err: ", e);
        }
    }

    @Override
    public void logException(Exception exception) {
        if (exception == null) {
            return;
        }
        try {
            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (Exception e) {
            Log.w(TAG, "logException: ", e);
        }
    }

    /**
     * Each value is stored as its toString text. A null value throws inside the loop, so that key
     * and all keys after it in iteration order are skipped, and only a warning is logged.
     */
    @Override
    public void logParams(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey(), entry.getValue().toString());
            }
        } catch (Exception e) {
            Log.w(TAG, "logParams: ", e);
        }
    }

}
