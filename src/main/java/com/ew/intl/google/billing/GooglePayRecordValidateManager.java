/*
 * Keeps a local file record of each Google Play purchase and drives its server validation.
 * validateGooglePay writes one record per purchase, or reuses one already on disk. It then asks
 * ModuleHelper.validateGooglePay for the verdict and deletes the record on success, or rewrites or
 * deletes it on failure depending on the purchase's try count. getRecordsFromFiles reloads the
 * remaining records from the record directory, dropping any it cannot parse, and
 * getRecordFromFileByGoogleOrder searches them. validatePurchase is a separate path that writes no
 * record and instead retries failed validation with exponential backoff, keeping its attempt count
 * in a static field.
 */
package com.ew.intl.google.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.intl.open.BaseActivity;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.ExError;
import com.ew.intl.open.GoogleOrderValidationData;
import com.ew.intl.open.GooglePayInfo;
import com.ew.intl.open.Logger;
import com.ew.intl.open.ModuleHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理Google Play支付成功后，服务端验证信息的本地文件记录
 *
 */
public class GooglePayRecordValidateManager {

    private static final String TAG = Logger.makeLogTag("GooglePayRecordValidate");

    /**
     * Compared against GooglePayInfo.getTryTimes() in validateGooglePay's failure branch: at 5 or
     * more the record file is deleted, and below that it is rewritten.
     */
    private static final int RECORD_TRY_MAX_TIMES = 5;

    /**
     * 根据GooglePayInfo生成本地记录文件的路径
     *
     * @return 如果获取失败, 返回""
     */
    private static String getRecordFilePath(GooglePayInfo info) {
        // The path is the record directory, then the md5_16 value of the Google order, then
        // ".rec". One order therefore always maps to one file name, which is what lets the later
        // update and delete in validateGooglePay reach the file that writeToFile created. Returns
        // "" when the directory is null or anything throws.
        try {
            String filePathParent = getRecordParentFilePath();
            if (filePathParent == null) {
                return "";
            }
            return filePathParent + ModuleHelper.md5_16(info.getGoogleOrder()) + ".rec";

        } catch (Exception e) {
            if (Logger.isLogEnabled()) {
                Logger.w(TAG, "getRecordFilePath error: ", e);
            }
        }
        return "";
    }

    /**
     * Returns the first loaded record whose Google order equals googleOrder. Returns null for an
     * empty argument, an empty record directory or no match. Each call reads and parses every
     * record file again.
     */
    static GooglePayInfo getRecordFromFileByGoogleOrder(String googleOrder) {
        GooglePayInfo result = null;
        if (TextUtils.isEmpty(googleOrder)) {
            return null;
        }

        List<GooglePayInfo> googlePayInfos = getRecordsFromFiles();
        if (googlePayInfos.isEmpty()) {
            return null;
        }

        for (GooglePayInfo info : googlePayInfos) {
            if (info != null && TextUtils.equals(info.getGoogleOrder(), googleOrder)) {
                Logger.w(TAG, "getRecordFromFileByGoogleOrder: found: " + info);
                result = info;
                break;
            }
        }
        return result;
    }

    private static String getRecordParentFilePath() {
        return ModuleHelper.getRecordParentFilePath();
    }

    /**
     * Reads every regular file under the record directory, decodes its content with
     * ModuleHelper.dec1 and parses it with GooglePayInfo.fromJson, collecting the results. Entries
     * that are not files are skipped. Never returns null: a null file list gives an empty list.
     */
    public static List<GooglePayInfo> getRecordsFromFiles() {
        List<GooglePayInfo> list = new ArrayList<>();
        List<File> files = ModuleHelper.listFiles(getRecordParentFilePath(), new ArrayList<>());
        if (files != null) {
            for (File f : files) {
                if (Logger.isLogEnabled()) {
                    Logger.i(TAG, "getRecordsFromFiles: file:%s", f.getName());
                }
                if (f.isFile()) {

                    String jsonStr = ModuleHelper.readFile(f).toString();
                    try {
                        // A file that parses to null, or that throws while being decoded or
                        // parsed, is deleted so it is not tried again on every later scan.
                        GooglePayInfo gpi = GooglePayInfo.fromJson(ModuleHelper.dec1(jsonStr));
                        if (gpi != null) {
                            if (Logger.isLogEnabled()) {
                                Logger.i(TAG, "getRecordsFromFiles: found: %s", gpi);
                            }
                            list.add(gpi);

                        } else {
                            // 无法解析成记录的文件, 直接删除
                            f.delete();
                        }
                    } catch (Exception e) {
                        if (Logger.isLogEnabled()) {
                            Logger.w(TAG, "getRecordsFromFiles: delete: " + f.getAbsolutePath() + ", error: ", e);
                        }
                        f.delete();
                    }
                }
            }
        }
        return list;
    }


    /**
     * Uses the activity's own loading UI when it is a BaseActivity, otherwise the
     * ModuleHelper-wide indicator. showLoading makes the same choice, so for a given activity each
     * show is matched by a hide of the same kind.
     */
    private static void hideLoading(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        } else {
            ModuleHelper.hideLoading();
        }
    }

    private static void showLoading(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        } else {
            ModuleHelper.showLoading(activity);
        }
    }

    /**
     * 用于校验Google Pay 是否支付成功
     *
     * @param fromFileRecord 是否从文件中获取的记录
     */
    public static void validateGooglePay(final Activity activity, final List<GooglePayInfo> list, final boolean fromFileRecord, final Callback<GooglePayInfo> callback) {
        // Does nothing for a null or empty list, and then the callback is not called either.
        // Otherwise all work runs on a background thread, and the callback is invoked on the UI
        // thread once per purchase: onSuccess(info) when the server confirms it, onError
        // otherwise.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "validateGooglePay() called with: list = [" + list + "], fromFileRecord = [" + fromFileRecord + "]");
        }

        ModuleHelper.runInBackgroundThread(new Runnable() {
            @Override
            public void run() {
                for (final GooglePayInfo info : list) {
                    final String path;
                    // With fromFileRecord the record already exists and only its path is rebuilt.
                    // Otherwise the purchase is written to disk before validation starts, so it
                    // stays recorded until the server confirms it and getRecordsFromFiles can pick
                    // it up on a later run.
                    if (fromFileRecord) {
                        path = getRecordFilePath(info);
                    } else {
                        path = writeToFile(info);
                    }
                    if (Logger.isLogEnabled()) {
                        Logger.d(TAG, "validateGooglePay: Record File Path = %s", path);
                    }

                    showLoading(activity);
                    // Loading is shown before each request and hidden in every outcome branch. The
                    // last argument passes !fromFileRecord through to
                    // ModuleHelper.validateGooglePay.
                    ModuleHelper.validateGooglePay(info, new Callback<GoogleOrderValidationData>() {
                        @Override
                        public void onError(final ExError error) {
                            hideLoading(activity);
                            if (Logger.isLogEnabled()) {
                                Logger.w(TAG, "validateGooglePay onError: " + error);
                            }
                            if (callback != null) {
                                ModuleHelper.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(error);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(GoogleOrderValidationData validationData) {
                            File recordFile = new File(path);
                            if (validationData.isSuccess()) {
                                // 删除文件
                                String filePath = "";
                                boolean isDeleted = false;
                                if (recordFile.exists()) {
                                    filePath = recordFile.getAbsolutePath();
                                    isDeleted = recordFile.delete();

                                }
                                if (Logger.isLogEnabled()) {
                                    Logger.d(TAG, "ValidateSuccess: delete: %s", recordFile.getAbsolutePath());
                                }

                                // Reports the deletion outcome; filePath stays "" and isDeleted
                                // stays false when there was no file to delete.
                                ModuleHelper.bigDataBehaviourLogEventDeleteFile("File : " + filePath + " , isDeleted : " + isDeleted);

                                //埋点数据 - 支付成功
                                ModuleHelper.analyticsOnPurchaseSuccess(validationData.getPrice(), validationData.getCurrency(), validationData.getCpProductId(), validationData.getGoogleProductId(), validationData.getOrder(), validationData.getGoogleOrder());

                                hideLoading(activity);
                                if (callback != null) {
                                    ModuleHelper.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(info);
                                        }
                                    });
                                }

                            } else {
                                if (Logger.isLogEnabled()) {
                                    Logger.e(TAG, "ValidateFailed: %s", info);
                                }
                                // Only an existing record is touched. For example, a record whose
                                // getTryTimes() is 3 is written again to the same path through
                                // writeToFile, while one at 5 is deleted.
                                if (recordFile.exists()) {
                                    // 当 TryTimes < 5 的时候, 更新内容; 不小于5的时候, 删除文件
                                    if (info.getTryTimes() >= RECORD_TRY_MAX_TIMES) {
                                        if (Logger.isLogEnabled()) {
                                            Logger.i(TAG, "ValidateFailed: delete: %s, TryTimes: %d", recordFile.getAbsolutePath(), info.getTryTimes());
                                        }
                                        recordFile.delete();

                                    } else {
                                        if (Logger.isLogEnabled()) {
                                            Logger.i(TAG, "ValidateFailed: update: %s, TryTimes: %d", recordFile.getAbsolutePath(), info.getTryTimes());
                                        }
                                        writeToFile(info);
                                    }
                                }
                                hideLoading(activity);

                                if (callback != null) {
                                    ModuleHelper.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A server answer that is not a success reaches the
                                            // caller as error code -3008, with its message from
                                            // ErrorCode.getErrorMsg.
                                            callback.onError(new ExError(-3008, ErrorCode.getErrorMsg(ModuleHelper.getContext(), -3008)));
                                        }
                                    });
                                }
                            }
                        }
                    }, !fromFileRecord);
                }
            }
        });
    }

    /**
     * Retry state for validatePurchase. tryTimes is static, so one counter is shared by every
     * validatePurchase call in the process. It returns to 0 after a success or after the last
     * retry fails.
     */
    private static final int MAX_RETRY_TIMES = 4;
    private static final int backoffFactor = 4;
    private static int tryTimes = 0;

    /**
     * Sends the purchase for validation without writing any record file. It reports the start
     * event first, and the callback is invoked on whatever thread the validation answer arrives
     * on.
     */
    public static void validatePurchase(final GooglePayInfo info, final Callback<GoogleOrderValidationData> callback) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "validatePurchase: info: " + info + ", callback: " + callback);
        }
        // 埋点
        ModuleHelper.bigDataBehaviourOnValidateZF(info.getGoogleOrder(), info.getPrice(), info.getCpProductId(), info.getOrder());
        ModuleHelper.validateGooglePay(info, new Callback<GoogleOrderValidationData>() {
            @Override
            public void onError(ExError e) {
                // Traced from tryTimes 0, successive failures wait 4^0, 4^1, 4^2 and 4^3 seconds
                // (1, 4, 16 and 64) before retries 1 to 4. The failure seen with tryTimes at 4
                // ends the sequence and resets the counter, so one call makes at most five
                // requests.
                if (tryTimes < MAX_RETRY_TIMES) {
                    // The caller's onError fires only on the third failure (tryTimes 2), while the
                    // retries carry on after it. A later success still reaches onSuccess.
                    if (tryTimes == 2) {
                        // 埋点
                        ModuleHelper.bigDataBehaviourOnZFError(e);
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    // 指数退避后重试
                    ModuleHelper.runInBackgroundThread(() -> {
                        try {
                            Thread.sleep((long) (Math.pow(backoffFactor, tryTimes) * 1000));
                            tryTimes++;
                            ModuleHelper.validateGooglePay(info, this, true);
                        } catch (InterruptedException ex) {
                            Logger.w(TAG, "Thread sleep error. Validate Google Pay failed.");
                        }
                    });
                } else {
                    tryTimes = 0;
                }
            }

            @Override
            public void onSuccess(GoogleOrderValidationData data) {
                if (data != null && data.isSuccess()) {
                    tryTimes = 0;

                    // 埋点数据 - 支付成功
                    ModuleHelper.analyticsOnPurchaseSuccess(data.getPrice(), data.getCurrency(), data.getCpProductId(), data.getGoogleProductId(), data.getOrder(), data.getGoogleOrder());
                    if(callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    // A null or unsuccessful response is handled as an error, so it goes through
                    // the same retry and backoff path.
                    onError(new ExError(-3008, "Google Pay validate no success"));
                }
            }
        }, true);
    }

    /**
     * 写入一个文件
     *
     * @return 文件路径
     */
    static String writeToFile(GooglePayInfo info) {
        // Writes info.toJson(), encoded with ModuleHelper.enc1, to the path from
        // getRecordFilePath; getRecordsFromFiles reverses this with dec1. Write errors are only
        // logged, and the path is returned either way, even when it is "".
        String path = getRecordFilePath(info);
        try {
            ModuleHelper.writeFile(path, ModuleHelper.enc1(info.toJson()));
        } catch (Exception e) {
            if (Logger.isLogEnabled()) {
                Logger.w(TAG, "writeToFile: error: ", e);
            }
        }

        if (Logger.isLogEnabled()) {
            Logger.i(TAG, "writeToFile: path: %s;\ncontent: %s", path, info);
        }
        return path;
    }
}
