/*
 * Static facade over the SDK core, so modules never touch its managers directly. Each method
 * without a Context argument uses the context held by AccountRepository. A Google payment runs
 * through doZF to create the order, then validateGooglePay for each server check, then
 * callbackPaySuccess, callbackPayFailed or callbackPayCancel to tell the game. Between these
 * steps, purchase records are written Base64-encoded into files under a private folder, and the
 * bigDataBehaviour methods report each stage. The Firebase token lives in shared preferences under
 * one key.
 */
package com.ew.intl.open;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.ew.intl.api.EwApiRequests;
import com.ew.intl.behaviour.BigDataBehaviourManager;
import com.ew.intl.behaviour.PayInfo;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.AnalyticsManager;
import com.ew.intl.logic.PaymentNotifier;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.ui.view.LoadingManager;
import com.ew.intl.ui.view.SDKDialog;
import com.ew.intl.util.AppExitHelper;
import com.ew.intl.util.ClickUtils;
import com.ew.intl.util.HashUtil;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.SharedPrefsUtil;
import com.ew.intl.util.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the SDK's modules (Google billing, Facebook, Firebase, binders) need from the SDK core:
 * context and threads, strings, the logged-in account, dialogs and loading, the server calls of a
 * payment, the pay result to the game, purchase record files and the big-data reports.
 */
public class ModuleHelper {

    /**
     * Shared-preferences key used by both getFirebaseTokenFromSP and saveFirebaseToken, so they
     * read and write the same entry.
     */
    private static final String KEY_FIREBASE_TOKEN = "ew_firebase_token";
    /**
     * Sub-folder of the app's private files directory holding the purchase record files.
     */
    private static final String RECORD_DIR = "ew_gp_records";
    /**
     * Channel id for push notifications; showNotification registers this channel on each call, and
     * registering an existing id again does not add a second channel.
     */
    private static final String PUSH_CHANNEL_ID = "ew_push";

    /**
     * Only static members; never instantiated.
     */
    private ModuleHelper() {
    }

    /* ==================== Context, threads, strings ==================== */

    public static Context getContext() {
        // Every helper below that takes no Context resolves it here.
        return AccountRepository.getContext();
    }

    public static void runOnUiThread(Runnable runnable) {
        AccountRepository.runOnUiThread(runnable);
    }

    public static void runInBackgroundThread(Runnable runnable) {
        // Runs on the SDK's shared ThreadPool instead of a new thread per call.
        ThreadPool.getInstance().execute(runnable);
    }

    public static String getString(String key) {
        // Looks up a string resource by its name, e.g. "ew_exit_game_title".
        return ResourceUtil.getString(getContext(), key);
    }

    public static String getString(String key, Object... formatArgs) {
        // Same lookup, with formatArgs filled into the string's placeholders.
        return ResourceUtil.getFormattedString(getContext(), key, formatArgs);
    }

    /**
     * The device's language, e.g. "en" or "ja".
     */
    public static String getDefaultLocalLanguageCode() {
        // Language only, without the region: a default locale of ja_JP gives "ja".
        return Locale.getDefault().getLanguage();
    }

    /* ==================== Account ==================== */

    public static boolean hasLogin() {
        return DataManager.getInstance().isLoggedIn(getContext());
    }

    public static String getOpenId() {
        // Read from the stored user data on each call, so it reflects the latest login.
        return DataManager.getInstance().getUserData(getContext()).getOpenId();
    }

    public static long getUserId() {
        return DataManager.getInstance().getUserData(getContext()).getUserId();
    }

    /**
     * Tells the game of the login once the purchases left from earlier sessions were checked.
     */
    public static void callbackLoginSuccess() {
        // Hands the game the currently stored user data, not a copy taken at login time.
        SdkCore.getInstance().callbackLoginSuccess(DataManager.getInstance().getUserData(getContext()));
    }

    /* ==================== UI ==================== */

    public static void showToast(String msg) {
        // Posted to the UI thread, so it can be called from the background threads of
        // runInBackgroundThread.
        runOnUiThread(() -> Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void showLoading(Activity activity) {
        LoadingManager.getInstance().showLoading(activity);
    }

    public static void hideLoading() {
        LoadingManager.getInstance().dismissDialog();
    }

    public static void showOneBtnErrorDialog(Activity activity, ExError error, DialogInterface.OnClickListener listener) {
        SDKDialog.showError(activity, error, listener);
    }

    /**
     * Asks the player to confirm leaving the game; confirming exits the app.
     */
    public static void showGameExitDialog(final Activity activity) {
        // Only the exit button's listener ends the app; the "go on playing" listener and the last
        // listener only dismiss.
        SDKDialog.showDialog(activity,
                getString("ew_exit_game_title"),
                getString("ew_exit_game_content"),
                getString("ew_exit_game"),
                (dialog, which) -> {
                    // Closes the dialog first, then AppExitHelper ends the app from this activity.
                    dialog.dismiss();
                    AppExitHelper.exit(activity);
                },
                getString("ew_go_on_playing"),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> dialog.dismiss());
    }

    public static boolean isFastDoubleClick() {
        return ClickUtils.isFastClick();
    }

    public static void startActivity(Context context, Intent intent) {
        AccountRepository.startActivity(context, intent);
    }

    /* ==================== Settings ==================== */

    public static boolean isShowValidateLoading() {
        return SdkConfig.getInstance().isShowLoadingBg();
    }

    public static boolean isEnablePayBackPress() {
        return SdkConfig.getInstance().isEnablePayBackPress();
    }

    public static boolean isShowPayTipsDialog() {
        return SdkConfig.getInstance().isShowPayTipsDialog();
    }

    /* ==================== Payment ==================== */

    /**
     * Creates the SDK order for a payment at the store's price.
     */
    public static void doZF(Context context, ZFConfig config, String price, String currency, int payType,
                            Callback<OrderData> callback) {
        // The order comes back through callback; OrderData.parse reads its number from the
        // "ordernum" entry.
        PaymentNotifier.createOrder(context, config, price, currency, payType, callback);
    }

    /**
     * Sends a purchase to the server's check. Each check counts on the purchase, so a record that
     * keeps failing is given up after its limit.
     */
    public static void validateGooglePay(GooglePayInfo info, Callback<GoogleOrderValidationData> callback, boolean isSync) {
        // The count goes up before the request is sent, so a check that fails still counts: a
        // record at 2 tries goes out as 3. This changes the caller's info object.
        info.setTryTimes(info.getTryTimes() + 1);
        EwApiRequests.validateGoogleOrder(getContext(), info, callback, isSync);
    }

    public static void reportPayError(PayErrorInfo errorInfo) {
        // Passes no callback, so the server's answer is ignored.
        EwApiRequests.reportPayError(getContext(), errorInfo, null);
    }

    public static void getShareContent(int type, Callback<ShareData> callback) {
        EwApiRequests.share(getContext(), type, callback);
    }

    public static void callbackPaySuccess(ZFResult result) {
        // Notifies the game through the activity SdkCore currently holds.
        PaymentNotifier.notifySuccess(SdkCore.getInstance().getCurrentActivity(), result);
    }

    public static void callbackPayFailed(String msg) {
        PaymentNotifier.notifyFailed(SdkCore.getInstance().getCurrentActivity(), msg);
    }

    public static void callbackPayCancel() {
        // Cancel goes through SdkCore rather than PaymentNotifier.
        SdkCore.getInstance().cancelPay();
    }

    public static void analyticsOnPurchaseSuccess(String price, String currency, String cpProductId,
                                                  String googleProductId, String order, String googleOrder) {
        AnalyticsManager.logEvent(getContext(), price, currency, cpProductId, googleProductId, order, googleOrder);
    }

    /* ==================== Purchase records ==================== */

    /**
     * The folder of the purchase records, ending with a separator; created when missing.
     */
    public static String getRecordParentFilePath() {
        // Lives under getFilesDir, the app's private storage.
        File dir = new File(getContext().getFilesDir(), RECORD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Ends with a separator, so callers append a file name directly, e.g. dir + "/" + name.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Adds every file and folder under the folder, folders' contents included, to files.
     */
    public static List<File> listFiles(String dirPath, List<File> files) {
        // listFiles gives null for a missing path or a plain file, and then nothing is added.
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                files.add(child);
                // Depth-first: each folder is added before its contents. The list passed in is
                // filled and returned.
                if (child.isDirectory()) {
                    listFiles(child.getAbsolutePath(), files);
                }
            }
        }
        return files;
    }

    /**
     * The file's UTF-8 text; empty when it cannot be read.
     */
    public static StringBuilder readFile(File file) {
        StringBuilder sb = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // Reads in 1024-character chunks, so files of any length are handled.
            char[] buffer = new char[1024];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
        } catch (IOException e) {
            // Clears partly read text so a failed read gives "" and never half a record; a missing
            // file also lands here.
            sb.setLength(0);
        }
        return sb;
    }

    public static void writeFile(String path, String content) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // Creates missing parent folders so a record can be written into a new sub-folder.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Replaces any existing file rather than appending; IOException reaches the caller.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(content);
        }
    }

    /**
     * Encodes a record's text for its file (Base64 of the UTF-8 bytes).
     */
    public static String enc1(String text) {
        // NO_WRAP keeps the result on one line: "ab" becomes "YWI=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reverses enc1; text that is not Base64 throws IllegalArgumentException.
     */
    public static String dec1(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * The middle 16 characters of the hex MD5.
     */
    public static String md5_16(String text) {
        // Characters 8 through 23 of the hash, 16 in all; a hash shorter than 24 characters throws
        // StringIndexOutOfBoundsException.
        return HashUtil.hash(text).substring(8, 24);
    }

    /* ==================== Firebase ==================== */

    public static String getFirebaseTokenFromSP() {
        // Returns "" when no token was saved.
        return SharedPrefsUtil.getStringWithDefault(KEY_FIREBASE_TOKEN, "");
    }

    public static void saveFirebaseToken(String token) {
        SharedPrefsUtil.putString(KEY_FIREBASE_TOKEN, token);
    }

    /**
     * Keeps a token the messaging service was given.
     */
    public static void updateFirebaseToken(Context context, String token) {
        // Null or empty tokens are skipped, so the last saved token stays.
        if (!TextUtils.isEmpty(token)) {
            saveFirebaseToken(token);
        }
    }

    /**
     * Shows a push message as a notification that opens the game. The text comes from the
     * message's "title" and "body" (or "message") entries; a message with neither shows nothing.
     */
    public static void showNotification(Context context, Map<String, String> data, String messageId) {
        if (data == null) {
            return;
        }
        String title = data.get("title");
        // When a "body" key exists, "message" is never used, even if body is empty. For example,
        // {"body":"", "message":"Hi"} with no title shows nothing.
        String body = data.containsKey("body") ? data.get("body") : data.get("message");
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        // Android O and later require a channel before a notification can be posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, PUSH_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        // An app icon id of 0 means there is none, so the system info icon is used. An empty title
        // falls back to the app's label.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : title)
                .setContentText(body)
                .setAutoCancel(true);
        // Null when the app has no launcher activity; the notification is then shown without a tap
        // action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every push.
            // FLAG_IMMUTABLE is required on newer Android versions.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The same message id gives the same id, so a repeated message replaces its notification.
        // Without an id, the current time is truncated to an int.
        int id = TextUtils.isEmpty(messageId) ? (int) System.currentTimeMillis() : messageId.hashCode();
        manager.notify(id, builder.build());
    }

    /* ==================== App signature ==================== */

    /**
     * The Base64 SHA-1 of the app's signing certificate (the key hash Facebook checks); "" when it
     * cannot be read.
     */
    public static String getApkSignSHA1ToBase64() {
        try {
            Context context = getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first signing certificate is hashed.
            Signature signature = info.signatures[0];
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // 20 SHA-1 bytes encode to a 28-character Base64 string.
            return Base64.encodeToString(digest.digest(signature.toByteArray()), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a missing package or digest, gives "".
            return "";
        }
    }

    /* ==================== Big-data reports of a Google payment ==================== */

    public static void bigDataBehaviourOnShowZFViewStart() {
        BigDataBehaviourManager.getInstance().onShowPayUiStart();
    }

    public static void bigDataBehaviourOnShowZFViewEnd() {
        BigDataBehaviourManager.getInstance().onShowPayUiSuccess();
    }

    public static void bigDataBehaviourOnShowZFViewError(int code, String msg) {
        BigDataBehaviourManager.getInstance().onShowPayUiFailed(code, msg);
    }

    public static void bigDataBehaviourOnZFError(ExError error) {
        BigDataBehaviourManager.getInstance().onPayFailed(error);
    }

    public static void bigDataBehaviourUpdatePayInfo(String price, String productId, String order) {
        // Replaces the pay info that later big-data events of this payment refer to.
        BigDataBehaviourManager.getInstance().setPayInfo(new PayInfo(order, price, productId));
    }

    public static void bigDataBehaviourOnValidateZF(String googleOrder, String price, String cpProductId, String order) {
        BigDataBehaviourManager.getInstance().onGetReceiptStart(googleOrder, order, price, cpProductId);
    }

    public static void bigDataBehaviourLogEventDeleteFile(String msg) {
        reportPayLog("gp_record_delete", msg);
    }

    public static void bigDataBehaviourCheckOldVersionRecords(Activity activity, List records) {
        // The list is turned into text with String.valueOf, so a null list reports "null".
        reportPayLog("gp_check_old_records", String.valueOf(records));
    }

    public static void bigDataBehaviourQueryPurchaseBeforePay(List<GooglePayInfo> payInfos) {
        reportPayLog("gp_query_purchase_before_pay", String.valueOf(payInfos));
    }

    public static void bigDataBehaviourQueryAndConsumeRecords(Activity activity) {
        reportPayLog("gp_query_and_consume_records", "");
    }

    private static void reportPayLog(String eventName, String dataBody) {
        // Every Google payment log is sent under the "googlepay" tag with three empty fields; only
        // the event name and body change.
        BigDataBehaviourManager.getInstance().reportEventLog(eventName, "", "", "", dataBody, "googlepay");
    }
}
