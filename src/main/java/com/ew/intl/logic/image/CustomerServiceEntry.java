/*
 * Checks that global data holds a customer-service page URL, then builds the page address from the
 * game info through WebUrlBuilder and starts the common web activity with a localized title. The
 * one instance is created lazily under a lock.
 */
package com.ew.intl.logic.image;

import android.content.Context;
import android.text.TextUtils;

import com.ew.intl.bean.EwGameInfo;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.WebUrlBuilder;
import com.ew.intl.ui.activity.CommonWebActivity;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.ToastUtil;

/**
 * Opens the customer-service web page, signed with the player's account and role.
 */
public class CustomerServiceEntry {

    private static final String TAG = LogUtil.makeTag("CustomerServiceEntry");

    private static volatile CustomerServiceEntry instance;

    private CustomerServiceEntry() {
    }

    public static CustomerServiceEntry getInstance() {
        if (instance == null) {
            synchronized (CustomerServiceEntry.class) {
                if (instance == null) {
                    // Double-checked with a volatile field so that only one instance is created
                    // across threads.
                    instance = new CustomerServiceEntry();
                }
            }
        }
        return instance;
    }

    /**
     * Without a configured page a toast says so and nothing opens.
     */
    public void open(Context context, EwGameInfo gameInfo) {
        // The configured URL is only tested for emptiness here; the address actually opened comes
        // from WebUrlBuilder.
        if (TextUtils.isEmpty(DataManager.getInstance().getGlobalData(context).getWebConfig().getUrl())) {
            LogUtil.e(TAG, "open: no customer service page configured");
            ToastUtil.show(context, ResourceUtil.getString(context, "ew_customer_service_unavailable"));
            return;
        }
        String url = WebUrlBuilder.buildWebUrl(context, gameInfo);
        LogUtil.d(TAG, "open: url: " + url);
        // The title comes from the ew_customer_service string resource.
        CommonWebActivity.start(context, ResourceUtil.getString(context, "ew_customer_service"), url, false);
    }
}
