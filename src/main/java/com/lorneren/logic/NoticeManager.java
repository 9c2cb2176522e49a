/*
 * Decides whether to open the notice screen and holds the caller's completion callback until the
 * screen reports back. showNotice checks the stored init data and a per-day shown counter kept as
 * JSON in EventReporter. When the notice is shown, it saves the callback in a static field,
 * launches NoticeActivity and updates the counter; notifyPendingCallback later runs the saved
 * callback on the main thread. When nothing is shown, the callback runs at once.
 */
package com.lorneren.logic;

import android.content.Context;

import com.lorneren.bean.DailyCount;
import com.lorneren.bean.InnerInitData;
import com.lorneren.data.DataManager;
import com.lorneren.open.SimpleCallback;
import com.lorneren.ui.activity.NoticeActivity;
import com.lorneren.util.EventReporter;
import com.lorneren.util.Logger;
import com.lorneren.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公告
 */
public class NoticeManager {

    private static final String TAG = Logger.makeTag("NoticeManager");
    private static NoticeManager instance;
    /**
     * Static, so one callback is held for the whole process; a second showNotice that shows before
     * notifyPendingCallback replaces the first callback.
     */
    private static SimpleCallback<Void> pendingCallback;

    private NoticeManager() {
    }


    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }


    // 执行待处理的回调
    public void notifyPendingCallback() {
        if (pendingCallback != null) {
            SDKUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    pendingCallback.callback(null);
                }
            });
        }
    }

    /**
     * 展示公告
     *
     * @param callback 结束后的回调
     */
    public void showNotice(Context context, SimpleCallback<Void> callback) {
        if (shouldShowNotice(context)) {
            pendingCallback = callback;
            InnerInitData innerInitData = DataManager.getInstance().loadInnerInitData(context);
            NoticeActivity.start(context, innerInitData.getNoticeContent());
            recordTodayNoticeShown(context);
        } else {
            SDKUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Runs inline when already on the main thread, so the callback may fire before
                    // showNotice returns.
                    callback.callback(null);
                }
            });
        }
    }

    /**
     * Returns yyyyMMdd for the current device time; the same key is used both to test and to
     * update the stored record, so each new calendar day resets the limit check.
     */
    private String getTodayDateKey() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date now = new Date(System.currentTimeMillis());
        return sdf.format(now);
    }

    private boolean shouldShowNotice(Context context) {
        InnerInitData initData = DataManager.getInstance().loadInnerInitData(context);
        if (initData == null) {
            return false;
        }

        int maxCount = initData.getNoticeLimit();
        if (initData.getNoticeStatus() == 0 || StringUtils.isEmpty(initData.getNoticeContent()) || maxCount <= 0) {
            return false;
        }

        DailyCount dailyCount = DailyCount.fromJson(EventReporter.getString("notice_init_count", ""));
        // Example with a limit of 2: a record for today with count 2 returns false, while a record
        // for any other date key returns true whatever its count.
        return !dailyCount.isSameDate(getTodayDateKey()) || dailyCount.getCount() < maxCount;
    }

    private void recordTodayNoticeShown(Context context) {
        String todayDateKey = getTodayDateKey();
        DailyCount dailyCount = DailyCount.fromJson(EventReporter.getString("notice_init_count", ""));
        dailyCount.updateDate(todayDateKey);
        EventReporter.putString("notice_init_count", dailyCount.toJson());
    }

}
