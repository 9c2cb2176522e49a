package com.lorneren.logic;

import com.lorneren.open.Helper;
import com.lorneren.util.StringUtils;

/**
 * Names the biz center the SDK works with: the one set in the app's config (EW_BIZ_CENTER) when
 * given, otherwise the one the server data assigned. Grouped domain configs keep one group per
 * biz center.
 */
public class BizCenterManager {
    private static volatile BizCenterManager instance;

    private BizCenterManager() {
    }

    public static BizCenterManager getInstance() {
        if (instance == null) {
            synchronized (BizCenterManager.class) {
                if (instance == null) {
                    instance = new BizCenterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empty when neither the config nor the server data names one.
     */
    public String getHost() {
        String configured = SDKConfigs.loadDefault().getBizCenter();
        if (StringUtils.isNotEmpty(configured)) {
            return configured;
        }
        return StringUtils.nullToEmpty(Helper.getServerBizCenter());
    }
}
