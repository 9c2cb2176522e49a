package com.ew.intl.logic.image;

import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.SignUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the customer-service helpers that sign their requests with the app's sign key.
 */
public abstract class BaseHelper {

    protected abstract String getLogTag();

    /**
     * Signs "key=value" pairs joined by '&amp;' in key order; null values count as "". The sign
     * itself is never part of the input.
     */
    protected String signParams(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        String key = DataManager.getInstance().getGlobalData(AccountRepository.getContext()).getSignKey();
        LogUtil.d(getLogTag(), "signParams: " + sb);
        return SignUtil.sign(sb.toString(), key);
    }
}
