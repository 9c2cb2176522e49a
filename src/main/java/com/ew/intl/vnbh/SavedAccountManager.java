package com.ew.intl.vnbh;

import android.content.Context;

import com.ew.intl.api.EwApiRequests;
import com.ew.intl.bean.EwGameInfo;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.util.LogUtil;

/**
 * Reports the account events of the partner's accounts to the SDK server: 1 registered,
 * 3 logged in, 4 entered the game (with the role). Events of a player who is not logged in are
 * not sent.
 */
public class SavedAccountManager {
    static final String PARTNER_NAME = "vnbh";
    private static final String TAG = LogUtil.makeTag("SavedAccountManager");

    private SavedAccountManager() {
    }

    public static void recordEvent(int eventType, EwGameInfo gameInfo) {
        Context context = AccountRepository.getContext();
        if (context == null || !DataManager.getInstance().isLoggedIn(context)) {
            LogUtil.d(TAG, "recordEvent: not logged in, event " + eventType + " not sent");
            return;
        }
        EwApiRequests.reportPartnerEvent(context, eventType, PARTNER_NAME, gameInfo, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                LogUtil.d(TAG, "recordEvent: event " + eventType + " sent");
            }

            @Override
            public void onError(ExError error) {
                LogUtil.e(TAG, "recordEvent: event " + eventType + " failed: " + error.getMsg());
            }
        });
    }

    public static void notifyResult(int eventType, EwGameInfo gameInfo) {
        recordEvent(eventType, gameInfo);
    }
}
