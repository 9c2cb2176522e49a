/*
 * Tracks how many times the review prompt was requested today and routes review display to one of
 * two handlers. The singleton picks its delegate once, from the config mode at first construction,
 * and showReview forwards to it. The daily count lives in shared preferences as a single
 * "date-count" string. getTodayReviewCount reads it and incrementReviewCount writes it back one
 * higher. showReviewIfNeeded reports the count plus one to the server and shows the dialog only
 * after that report succeeds.
 */
package com.ew.intl.logic.review;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.intl.api.EwApiRequests;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.open.Callback;
import com.ew.intl.open.EwReviewListener;
import com.ew.intl.open.ExError;
import com.ew.intl.ui.view.ReviewDialog;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.SharedPrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReviewManager implements ReviewHandler {

    private final static String tag = LogUtil.makeTag("ReviewManager");
    /**
     * Chosen in the constructor and never replaced, so a mode change after the first getInstance
     * call does not affect it.
     */
    private final ReviewHandler delegate;
    private static volatile ReviewManager instance;

    /**
     * 存偏好key
     */
    private static final String KEY_RECORD = "review_records";

    /**
     * 日期格式化
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    private ReviewManager() {
        if (SdkConfig.getInstance().getMkCpMode() == 1) {
            delegate = new MkCpReviewHandler();
        } else {
            delegate = new DefaultReviewHandler();
        }
    }

    public static ReviewManager getInstance() {
        if (instance == null) {
            synchronized (ReviewManager.class) {
                if (instance == null) {
                    instance = new ReviewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the stored count only when the record begins with today's formatted date. A record
     * from an earlier day, an empty record, or one whose part after the dash is missing or not a
     * number yields 0. For example "<today>-2" gives 2, while an older "...-5" gives 0, which is
     * how the count starts over each day.
     */
    private int getTodayReviewCount() {
        String record = SharedPrefsUtil.getStringWithDefault(KEY_RECORD, "");
        if (!TextUtils.isEmpty(record)) {
            if (record.startsWith(getToday())) {
                try {
                    String[] recordArr = record.split("-");
                    return Integer.parseInt(recordArr[1]);
                } catch (Exception e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private String getToday() {
        return dateFormat.format(new Date());
    }

    /**
     * 记录一次调用
     */
    public void incrementReviewCount() {
        // A stale record reads as 0, so the first call on a new day stores "<today>-1" and
        // overwrites the previous day's entry.
        int todayTime = getTodayReviewCount();
        String storeStr = getToday() + "-" + (todayTime + 1);
        SharedPrefsUtil.putString(KEY_RECORD, storeStr);
    }

    @Override
    public void showReview(Activity activity, final Callback<Void> callback) {
        // Wraps the caller's callback so that a null one is tolerated; the delegate always
        // receives a non-null callback.
        delegate.showReview(activity, new Callback<Void>() {
            @Override
            public void onError(ExError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    public void showReviewIfNeeded(final Activity activity, final EwReviewListener listener) {
        LogUtil.debug(tag, "showReviewIfNeeded");

        // 上报本次计数，成功后显示评价弹框
        int todayTime = getTodayReviewCount();
        // The reported value is the count plus one, but nothing here stores it;
        // incrementReviewCount must be called separately for the stored count to advance. If the
        // report fails, the error is only logged and the dialog is not shown.
        EwApiRequests.reportReviewsShowTime(activity, todayTime + 1, new Callback<Void>() {
            @Override
            public void onError(ExError error) {
                LogUtil.e(tag, "onError: err: " + error);
            }

            @Override
            public void onSuccess(Void data) {
                LogUtil.debug(tag, "showReviewIfNeeded: onSuccess");
                ReviewDialog.showReviewDialog(activity, listener);
            }
        });
    }
}
