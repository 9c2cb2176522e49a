/*
 * Bridges a game SDK's Facebook needs (login, sharing and app-event reporting) onto the Facebook
 * Android SDK through a lazily built singleton. Login and both share dialogs register their
 * callbacks on one shared CallbackManager, so results arrive only once the host forwards activity
 * results through onActivityResult. Game lifecycle hooks build a Bundle of parameters and pass it
 * to logEvent or logPurchase. Those send the event to the AppEventsLogger and then mirror the same
 * event name, order id, amount, currency and a JSON copy of the parameters to BDReportHelper.
 * Share requests take a link, photo or server-fetched link path, and most listener calls are
 * posted to the UI thread.
 */
package com.ew.intl.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ew.intl.open.BDReportHelper;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.ExError;
import com.ew.intl.open.FacebookUserData;
import com.ew.intl.open.IFacebookClient;
import com.ew.intl.open.Logger;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.ShareData;
import com.ew.intl.open.ShareListener;
import com.ew.intl.open.SimpleCallback;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookClient implements IFacebookClient {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile FacebookClient instance;
    private static final String TAG = Logger.makeLogTag("FacebookClient");

    /**
     * Only the public profile is requested at login; requestAccountInfo reads just the "name"
     * field from the me request.
     */
    private static final String[] FACEBOOK_PERMISSIONS = new String[]{"public_profile"};

    /**
     * Created on first use by getCallbackManager and then shared by the login callback and every
     * share dialog; onActivityResult must route into this same instance for those callbacks to
     * fire.
     */
    private CallbackManager callbackManager;
    /**
     * Built once from the first context passed to getLogger and reused for all later events,
     * whatever context later callers pass.
     */
    private AppEventsLogger logger;

    private FacebookClient() {
    }

    /**
     * Only writes the APK signing SHA-1 in Base64 to the debug log when logging is enabled; this
     * is the form of key hash Facebook matches against the app's registered hashes, and the method
     * does nothing else.
     */
    private void checkFbSign(Context context) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "checkFbSign: " + ModuleHelper.getApkSignSHA1ToBase64());
        }
    }

    /**
     * Completes the callback with user id, token and name only after requestAccountInfo answers.
     * requestAccountInfo always answers, even with an empty name when the request fails, so this
     * path reports success and never calls onError.
     */
    private void fillUserData(AccessToken accessToken, final Callback<FacebookUserData> callback) {
        requestAccountInfo(ModuleHelper.getContext(), accessToken, name -> {
            FacebookUserData data = new FacebookUserData();
            data.setUserId(accessToken.getUserId());
            data.setToken(accessToken.getToken());
            data.setName(name);
            if (callback != null) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Creates the manager on the first call and returns the same one afterwards, so login and
     * share registrations all land on one instance.
     */
    private CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /**
     * Uses a fresh SimpleDateFormat per call because that class is not thread-safe; the result is
     * local device time in the default locale, as year-month-day hour:minute:second.
     */
    private static String getCurrentDateStr() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(new Date());
    }

    /**
     * The unsynchronized check keeps later calls lock-free, and the second check inside the lock
     * stops two threads that both saw null from building two instances.
     */
    public static FacebookClient getInstance() {
        if (instance == null) {
            synchronized (FacebookClient.class) {
                if (instance == null) {
                    instance = new FacebookClient();
                }
            }
        }
        return instance;
    }

    private AppEventsLogger getLogger(Context ctx) {
        if (logger == null) {
            logger = AppEventsLogger.newLogger(ctx);
        }
        return logger;
    }

    private String getOpenId() {
        return ModuleHelper.getOpenId();
    }

    /**
     * Chooses one of four AppEventsLogger overloads by which of params and valueToSum are null,
     * and builds a string copy of what was sent for the channel report. Example: valueToSum 9.99
     * with params holding fb_order_id "A1" and fb_currency "USD" takes the last branch and sends
     * both. It then reports order "A1", amount "9.99", currency "USD" and extras
     * {"valueToSum":9.99,"parameters":{...}}.
     */
    private void logEvent(Context ctx, String eventName, Bundle params, Double valueToSum) {
        JSONObject extras = new JSONObject();
        if (params != null) {
            try {
                // Copies each Bundle entry into JSON; a failing put abandons the rest of the copy,
                // but the event itself is still logged.
                for (String key : params.keySet()) {
                    extras.put(key, params.get(key));
                }
            } catch (JSONException e) {
                // ignored
            }
        }
        // Stays empty when there are neither params nor a value, so a plain event is reported with
        // empty extras.
        String paramsStr = "";
        if (valueToSum == null && params == null) {
            getLogger(ctx).logEvent(eventName);
        } else if (valueToSum == null) {
            getLogger(ctx).logEvent(eventName, params);
            paramsStr = extras.toString();
        } else if (params == null) {
            getLogger(ctx).logEvent(eventName, valueToSum);
            paramsStr = valueToSum.toString();
        } else {
            getLogger(ctx).logEvent(eventName, valueToSum, params);
            JSONObject fullExtras = new JSONObject();
            try {
                fullExtras.put("valueToSum", valueToSum);
                fullExtras.put("parameters", extras);
            } catch (JSONException e) {
                // ignore
            }
            paramsStr = fullExtras.toString();
        }
        // Order id and currency come only from the fb_order_id and fb_currency keys, so events
        // lacking them report empty strings.
        String eventOrderId = params == null ? "" : params.getString("fb_order_id", "");
        String amount = valueToSum == null ? "" : valueToSum.toString();
        String currency = params == null ? "" : params.getString("fb_currency", "");
        reportLogEventToBD(eventName, eventOrderId, amount, currency, paramsStr);
    }

    /**
     * Parses the amount and currency code before logging. BigDecimal throws NumberFormatException
     * for a non-numeric amount, and Currency.getInstance throws IllegalArgumentException for an
     * unknown ISO 4217 code; in either case neither the Facebook event nor the channel report is
     * sent. Unlike logEvent, the report extras always hold purchaseAmount and currency, with
     * parameters as an empty object when params is null.
     */
    private void logPurchase(Context ctx, String eventOrderId, String amountStr, String currencyStr, Bundle params) {
        BigDecimal amount = new BigDecimal(amountStr);
        Currency currency = Currency.getInstance(currencyStr);
        if (params == null) {
            getLogger(ctx).logPurchase(amount, currency);
        } else {
            getLogger(ctx).logPurchase(amount, currency, params);
        }

        JSONObject extras = new JSONObject();
        if (params != null) {
            try {
                for (String key : params.keySet()) {
                    extras.put(key, params.get(key));
                }
            } catch (JSONException e) {
                // ignored
            }
        }

        String extraStr = "";
        JSONObject fullExtras = new JSONObject();
        try {
            fullExtras.put("purchaseAmount", amountStr);
            fullExtras.put("currency", currencyStr);
            fullExtras.put("parameters", extras);
        } catch (JSONException e) {
            // ignore
        }
        extraStr = fullExtras.toString();

        reportLogEventToBD("fb_mobile_purchase", eventOrderId, amountStr, currencyStr, extraStr);
    }

    /**
     * Guards against null and against recycling twice, since each outcome of the photo share
     * dialog calls this.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Wraps the SDK login result into the caller's Callback. Cancel and error map to code 10032
     * when binding, and to the login cancel or login fail codes otherwise. Success passes the
     * access token on unmodified.
     */
    private void registerLoginCallback(Context context, final boolean bind, final Callback<AccessToken> callback) {
        LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                if (Logger.isLogEnabled()) {
                    Logger.w(TAG, "loginFacebook onCancel");
                }
                if (callback != null) {
                    if (bind) {
                        callback.onError(new ExError(10032, ModuleHelper.getString("ew_bind_cancel")));
                    } else {
                        callback.onError(new ExError(ErrorCode.LOGIN_CANCEL, ModuleHelper.getString("ew_error_login_cancel")));
                    }
                }
            }

            @Override
            public void onError(FacebookException exception) {
                if (Logger.isLogEnabled()) {
                    Logger.w(TAG, "loginFacebook onError: ", exception);
                }
                if (callback != null) {
                    if (bind) {
                        // A null exception falls back to the localized bind failure text;
                        // otherwise the exception's toString becomes the message.
                        String msg = exception == null ? ModuleHelper.getString("ew_bind_fail") : exception.toString();
                        callback.onError(new ExError(10032, msg));
                    } else {
                        String msg = exception == null ? ModuleHelper.getString("ew_error_login_fail") : exception.toString();
                        callback.onError(new ExError(ErrorCode.LOGIN_FAIL, msg));
                    }
                }
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                if (Logger.isLogEnabled()) {
                    Logger.d(TAG, "loginFacebook onSuccess");
                }
                if (callback != null) {
                    // Runs only for a login through the dialog; the cached-token path in login
                    // never reaches here.
                    callback.onSuccess(loginResult.getAccessToken());
                }
            }
        });
    }

    /**
     * Tags every mirrored event with the channel name "facebook".
     */
    private void reportLogEventToBD(String eventName, String orderId, String amount, String currency, String extras) {
        BDReportHelper.reportChannelLog(eventName, orderId, amount, currency, extras, "facebook");
    }

    /**
     * Issues the Graph me request asynchronously and invokes the callback once, with the profile
     * name or with an empty string when the response carries no JSON, so a failed request still
     * lets the login flow continue.
     */
    private void requestAccountInfo(Context ctx, final AccessToken accessToken, final SimpleCallback<String> callback) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (json, response) -> {
            if (Logger.isLogEnabled()) {
                Logger.d(TAG, "requestAccountInfo onCompleted: json:%s", json);
            }
            String name = "";
            if (json != null) {
                name = json.optString("name", "");
            }
            if (callback != null) {
                callback.callback(name);
            }
        });
        request.executeAsync();
    }

    /**
     * Requires a logged-in game account; otherwise it shows a toast and fails the listener. When
     * logged in, it shows a loading indicator and asks the server for share content for gameId. It
     * hides the indicator on both outcomes, then either shows an error dialog or opens the link
     * share dialog with the returned URL.
     */
    private void shareDefault(final Activity activity, int gameId, final ShareListener listener) {
        if (activity == null) {
            return;
        }
        boolean hasLogin = ModuleHelper.hasLogin();
        if (!hasLogin) {
            String msg = ModuleHelper.getString("ew_error_not_login");
            ModuleHelper.showToast(msg);
            if (listener != null) {
                ModuleHelper.runOnUiThread(() -> {
                    listener.onFail(msg);
                });
            }
            return;
        }
        ModuleHelper.showLoading(activity);
        // 获取分享链接
        ModuleHelper.getShareContent(gameId, new Callback<ShareData>() {
            @Override
            public void onError(final ExError error) {
                if (Logger.isLogEnabled()) {
                    Logger.w(TAG, "onError: error: " + error);
                }
                ModuleHelper.hideLoading();
                ModuleHelper.runOnUiThread(() -> {
                    // Prefers the server's message and falls back to the text mapped from the
                    // error code when it is empty; the listener gets this message only after the
                    // user dismisses the dialog.
                    String msg = TextUtils.isEmpty(error.getMsg()) ? ErrorCode.getErrorMsg(activity, error.getCode()) : error.getMsg();
                    error.setTraceId("fm22947");
                    ModuleHelper.showOneBtnErrorDialog(activity, error, (dialog, which) -> {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onFail(msg);
                        }
                    });
                });
            }

            @Override
            public void onSuccess(ShareData data) {
                if (Logger.isLogEnabled()) {
                    Logger.d(TAG, "onSuccess() called with: data = [" + data + "]");
                }
                ModuleHelper.hideLoading();
                // 分享
                ModuleHelper.runOnUiThread(() -> shareInner(activity, data.getUrl(), listener));
            }
        });

    }

    /**
     * Uses the same login gate as shareDefault, but shares the given URL directly, with no server
     * round trip or loading indicator.
     */
    private void shareImageUrl(final Activity activity, String imageUrl, final ShareListener listener) {
        if (activity == null) {
            return;
        }
        boolean hasLogin = ModuleHelper.hasLogin();
        if (hasLogin) {
            shareInner(activity, imageUrl, listener);
        } else {
            String msg = ModuleHelper.getString("ew_error_not_login");
            ModuleHelper.showToast(msg);
            if (listener != null) {
                ModuleHelper.runOnUiThread(() -> {
                    listener.onFail(msg);
                });

            }
        }

    }

    /**
     * Each call builds a new ShareDialog, registers it on the shared CallbackManager and shows
     * link content for the URL on the UI thread. If the dialog reports it cannot show link
     * content, nothing is displayed and the listener receives no call.
     */
    private void shareInner(Activity activity, String url, final ShareListener listener) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                if (Logger.isLogEnabled()) {
                    Logger.d(TAG, "onCancel");
                }
                if (listener != null) {
                    ModuleHelper.runOnUiThread(listener::onCancel);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (Logger.isLogEnabled()) {
                    Logger.w(TAG, "onError: ", error);
                }
                if (listener != null) {
                    ModuleHelper.runOnUiThread(() -> listener.onFail(error.getMessage()));
                }
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                if (Logger.isLogEnabled()) {
                    Logger.d(TAG, "shareInner onSuccess() called with: result = [" + result + "]");
                }
                if (listener != null) {
                    ModuleHelper.runOnUiThread(listener::onSuccess);
                }
            }
        });

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
            ModuleHelper.runOnUiThread(() -> shareDialog.show(linkContent));
        }
    }

    /**
     * Decodes the bytes into a Bitmap and shares it as a single-photo post. A bitmap that cannot
     * be decoded fails the listener and returns, as does one narrower or shorter than 10 pixels,
     * for example 8 by 200. The bitmap is recycled in every dialog outcome once sharing ends.
     */
    private void sharePhoto(final Activity activity, byte[] photoData, final ShareListener listener) {
        // Throws NullPointerException for null photoData; share only calls this with a non-empty
        // array.
        Bitmap bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
        if (listener != null) {
            if (bitmap == null) {
                ModuleHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail("Can not parse imageBytes");
                    }
                });
                return;
            }
            long width = bitmap.getWidth();
            long height = bitmap.getHeight();
            if (width < 10 || height < 10) {
                ModuleHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail("Is not normal bitmap");
                    }
                });
                return;
            }
        }

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                if (Logger.isLogEnabled()) {
                    Logger.d(TAG, "onCancel");
                }
                recycleBitmap(bitmap);
                if (listener != null) {
                    ModuleHelper.runOnUiThread(listener::onCancel);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (Logger.isLogEnabled()) {
                    Logger.w(TAG, "onError: ", error);
                }
                recycleBitmap(bitmap);
                if (listener != null) {
                    ModuleHelper.runOnUiThread(() -> listener.onFail(error.getMessage()));
                }
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                if (Logger.isLogEnabled()) {
                    Logger.d(TAG, "sharePhoto onSuccess() called with: result = [" + result + "]");
                }
                recycleBitmap(bitmap);
                if (listener != null) {
                    ModuleHelper.runOnUiThread(listener::onSuccess);
                }
            }
        });
        // show is called on the current thread here, whereas shareInner posts its show call
        // through runOnUiThread.
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();
        shareDialog.show(photoContent);
    }

    /**
     * Reports the Facebook SDK version, not this module's.
     */
    @Override
    public String getVersion() {
        return FacebookSdk.getSdkVersion();
    }

    @Override
    public void init() {
        Logger.d(TAG, "init");
    }

    /**
     * Registers the login callback first, then either reuses a cached token or starts the login
     * dialog. With isRebind false and a current unexpired token, user data is filled from that
     * token and no dialog opens. With isRebind true the SDK session is logged out first, forcing a
     * new login dialog even when a valid token existed. isBind only selects the error codes and
     * messages used on cancel or failure.
     */
    @Override
    public void login(final Activity activity, boolean isRebind, boolean isBind, final Callback<FacebookUserData> callback) {
        // 注册登录的回调
        registerLoginCallback(activity, isBind, new Callback<AccessToken>() {
            @Override
            public void onError(ExError error) {
                if (callback != null) {
                    ModuleHelper.runOnUiThread(() -> callback.onError(error));
                }
            }

            @Override
            public void onSuccess(AccessToken data) {
                // The caller hears success only after the Graph name request completes, and each
                // outcome is posted to the UI thread.
                fillUserData(data, new Callback<FacebookUserData>() {
                    @Override
                    public void onError(ExError error) {
                        if (callback != null) {
                            ModuleHelper.runOnUiThread(() -> callback.onError(error));
                        }
                    }

                    @Override
                    public void onSuccess(FacebookUserData data) {
                        if (callback != null) {
                            ModuleHelper.runOnUiThread(() -> callback.onSuccess(data));
                        }
                    }
                });
            }
        });
        boolean needLogin = true;
        // 尝试使用本地缓存登录
        if (!isRebind) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && !accessToken.isExpired()) {
                needLogin = false;
                // The caller's callback goes straight to fillUserData here, so it is not wrapped
                // in runOnUiThread as it is in the dialog path.
                fillUserData(accessToken, callback);
            }
        } else {
            if (Logger.isLogEnabled()) {
                Logger.d(TAG, "Facebook logout ...");
            }
            LoginManager.getInstance().logOut();
        }
        // 缓存过期需要重新登录
        if (needLogin) {
            // Results of this dialog reach the registered callback only through onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(FACEBOOK_PERMISSIONS));
        }
    }

    /**
     * Returns whether the shared CallbackManager recognised the request code; the host must call
     * this from its own onActivityResult so login and share callbacks fire.
     */
    @Override
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onActivityResult");
        }
        return getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAppOpen(Context context) {
        // 检查FB的签名信息
        checkFbSign(context);
    }

    /**
     * Logs a bare named event with no parameters or value, so the channel report carries empty
     * order id, amount, currency and extras.
     */
    @Override
    public void onEvent(Context ctx, String func) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onEvent: " + func);
        }
        logEvent(ctx, func, null, null);
    }

    @Override
    public void onGetOrderSuccess(Context context, String price, String currency, String productId, String productName, String sdkOrderId, String cpOrderId) {
        // ignore
    }

    /**
     * An empty or null level is dropped; otherwise the event name is built from the level, so
     * level "5" is logged as "fb_level_5" with the open id and current time.
     */
    @Override
    public void onLevelUp(Context ctx, String level) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onLevelUp: " + level);
        }
        if (TextUtils.isEmpty(level)) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("OPEN_ID", getOpenId());
        params.putString("TIME", getCurrentDateStr());

        logEvent(ctx, "fb_level_" + level, params, null);
    }

    /**
     * Reports a game login as the fb_mobile_login event, stamped with the open id and time.
     */
    @Override
    public void onLoginGame(Context context) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onLoginGame: ctx: " + context);
        }
        Bundle params = new Bundle();
        params.putString("OPEN_ID", getOpenId());
        params.putString("TIME", getCurrentDateStr());
        logEvent(context, "fb_mobile_login", params, null);
    }

    /**
     * Empty event names are dropped. A null bundle is replaced by an empty one, but a non-null
     * bundle from the caller is changed in place: OPEN_ID and TIME are added, overwriting any
     * values under those keys. The context comes from ModuleHelper since none is passed in.
     */
    @Override
    public void onOtherEvent(String event, Bundle params) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onOtherEvent: event: " + event + ", bundle: " + params);
        }
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (params == null) {
            params = new Bundle();
        }

        params.putString("OPEN_ID", getOpenId());
        params.putString("TIME", getCurrentDateStr());
        logEvent(ModuleHelper.getContext(), event, params, null);
    }

    /**
     * Logged as an add-to-cart event with the price as valueToSum, not as a purchase. Any parse
     * failure, including a null price, drops the event silently; for example "4.99" becomes 4.99,
     * while "abc" logs nothing.
     */
    @Override
    public void onPurchaseStart(Context context, String price, String currency, String productId, String productName, String sdkOrderId) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onPurchaseStart: ctx: " + context + ", price: " + price + ", currency: " + currency + ", productId: " + productId + ", productName: " + productName + ", cpOrder: " + sdkOrderId);
        }
        double amount;
        try {
            amount = Double.parseDouble(price);
        } catch (Exception e) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("OPEN_ID", getOpenId());
        params.putString("fb_order_id", sdkOrderId);
        // A null product name falls back to the product id for fb_content.
        params.putString("fb_content", productName == null ? productId : productName);
        params.putString("fb_content_id", productId);
        params.putString("fb_content_type", "product");
        params.putString("fb_currency", currency);
        params.putString("TIME", getCurrentDateStr());
        logEvent(context, "fb_mobile_add_to_cart", params, amount);
    }

    /**
     * Goes through logPurchase, so price and currency must parse there. Unlike the other hooks it
     * adds no OPEN_ID or TIME, and cpOrderId and productUnit appear only in the debug log.
     */
    @Override
    public void onPurchaseSuccess(Context context, String price, String currency, String productId, String productName, String sdkOrderId, String cpOrderId, String productUnit) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onPurchaseSuccess: ctx: " + context + ", price: " + price + ", currency: " + currency + ", productId: " + productId + ", productName: " + productName + ", sdkOrder: " + sdkOrderId + ", thirdOrder: " + cpOrderId + ", time: " + productUnit);
        }
        Bundle params = new Bundle();
        params.putString("fb_content", productName == null ? productId : productName);
        params.putString("fb_content_id", productId);
        params.putString("fb_content_type", "inapp");
        logPurchase(context, sdkOrderId, price, currency, params);
    }

    /**
     * Takes its context from ModuleHelper because the hook receives none.
     */
    @Override
    public void onRoleCreate() {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onRoleCreate");
        }
        Bundle params = new Bundle();
        params.putString("OPEN_ID", getOpenId());
        params.putString("TIME", getCurrentDateStr());
        logEvent(ModuleHelper.getContext(), "fb_role_creation", params, null);
    }

    /**
     * The currency key is fixed to USD, so logEvent reports USD as the currency even though no
     * value is attached.
     */
    @Override
    public void onSignUp(Context context, String method) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onSignUp: " + method);
        }
        Bundle params = new Bundle();
        params.putString("OPEN_ID", getOpenId());
        params.putString("TIME", getCurrentDateStr());
        params.putString("fb_registration_method", method);
        params.putString("fb_currency", "USD");
        logEvent(context, "fb_mobile_complete_registration", params, null);
    }

    /**
     * A null customerId is reported as an empty fb_content_id rather than omitted.
     */
    @Override
    public void onTutorialCompleted(Context context, String customerId) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onTutorialCompleted content: " + customerId);
        }
        String content = customerId == null ? "" : customerId;
        Bundle params = new Bundle();
        params.putString("OPEN_ID", getOpenId());
        params.putString("TIME", getCurrentDateStr());
        params.putString("fb_content_id", content);
        logEvent(context, "fb_mobile_tutorial_completion", params, null);
    }

    /**
     * Picks exactly one path in priority order. A non-empty shareUrl wins even when photo bytes
     * are also given, then non-empty photo bytes. Only when both are absent is the link fetched
     * from the server for gameId.
     */
    @Override
    public void share(Activity activity, int gameId, String shareUrl, byte[] photoData, ShareListener listener) {
        if (!TextUtils.isEmpty(shareUrl)) {
            shareImageUrl(activity, shareUrl, listener);
        } else if (photoData != null && photoData.length > 0) {
            sharePhoto(activity, photoData, listener);
        } else {
            shareDefault(activity, gameId, listener);
        }
    }
}
