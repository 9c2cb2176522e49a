/*
 * Checks a ticket config, then gathers app, user and role fields plus the ticket text, the joined
 * image URLs and a timestamp into a sorted map. It signs the map with BaseHelper.signParams and
 * sends it through the request layer. Both an early rejection and the server's answer go through
 * deliver, so a non-null callback gets each answer through the main thread. joinUrls and deliver
 * are package-level so that the report manager can reuse them.
 */
package com.ew.intl.logic.image;

import android.text.TextUtils;

import com.ew.intl.api.EwApiRequests;
import com.ew.intl.bean.EwGameInfo;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.EwCustomerServiceOrderConfig;
import com.ew.intl.open.ExError;
import com.ew.intl.util.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends a customer-service ticket for the player's role: its text and the URLs of uploaded
 * images. The result reaches the callback on the main thread.
 */
public class CustomerServiceOrderManager extends BaseHelper {

    private static final String TAG = LogUtil.makeTag("CustomerServiceOrderManager");

    private static volatile CustomerServiceOrderManager instance;

    private CustomerServiceOrderManager() {
    }

    public static CustomerServiceOrderManager getInstance() {
        if (instance == null) {
            synchronized (CustomerServiceOrderManager.class) {
                if (instance == null) {
                    instance = new CustomerServiceOrderManager();
                }
            }
        }
        return instance;
    }

    public void submit(EwCustomerServiceOrderConfig config, Callback<Void> callback) {
        // Role info and non-empty content are required, and image URLs are optional. A rejected
        // config is answered with ERROR_PARAM and no request is sent.
        if (config == null || config.getRoleInfo() == null || TextUtils.isEmpty(config.getContent())) {
            deliver(callback, new ExError(ErrorCode.ERROR_PARAM, "EwCustomerServiceOrderConfig has empty role info or content."));
            return;
        }
        EwGameInfo role = config.getRoleInfo();
        // A TreeMap keeps the keys sorted, which matches the key order signParams signs in.
        Map<String, Object> params = new TreeMap<>();
        params.put("appId", DataManager.getInstance().getGlobalData(AccountRepository.getContext()).getAppId());
        params.put("openId", DataManager.getInstance().getUserInfo(AccountRepository.getContext()).getOpenId());
        params.put("userId", DataManager.getInstance().getUserInfo(AccountRepository.getContext()).getUserId());
        params.put("roleId", role.getRoleId());
        params.put("roleName", role.getRoleName());
        params.put("serverId", role.getServerId());
        params.put("serverName", role.getServerName());
        params.put("content", config.getContent());
        params.put("imageUrls", joinUrls(config.getImageUrls()));
        // The millisecond timestamp is part of the signed input, so each submit gets a different
        // sign.
        params.put("ts", System.currentTimeMillis());
        // Signing happens after every other key is in place; a key added after this line would be
        // sent but not signed.
        params.put("sign", signParams(params));
        EwApiRequests.addServiceOrder(params, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                deliver(callback, null);
            }

            @Override
            public void onError(ExError error) {
                deliver(callback, error);
            }
        });
    }

    static String joinUrls(List<String> urls) {
        // For example ["a.png", "b.png"] becomes "a.png,b.png", and a null list becomes "".
        return urls == null ? "" : TextUtils.join(",", urls);
    }

    /**
     * A null error is a success.
     */
    static void deliver(Callback<Void> callback, ExError error) {
        if (callback == null) return;
        AccountRepository.runOnMainThread(() -> {
            if (error == null) {
                callback.onSuccess(null);
            } else {
                callback.onError(error);
            }
        });
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
