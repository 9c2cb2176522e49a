package com.ew.commonlogsdk.request;

import java.util.concurrent.TimeUnit;

public final class Constants {

    /**
     * 网络参数类常量
     */
    public static final class Network {
        public static final String CHARSET = "UTF-8";
        /**
         * 14 days, i.e. 1,209,600,000 ms.
         */
        public static final long CACHE_DURATION = TimeUnit.DAYS.toMillis(14);
        /**
         * doRequest counts the first attempt, so this allows at most 10 attempts, 9 of them
         * retries.
         */
        public static final int MAX_RETRY = 10;
    }

    /**
     * 存储键名
     */
    public static final class PrefKeys {
        public static final String KEY_LAST_METHOD = "LastMethod";
        public static final String KEY_FIRST_OPEN = "FirstOpen";
        /**
         * UpdateCheckRequest reads this key. Only 0 is kept, and any other value counts as 1.
         */
        public static final String KEY_INIT_DOMAIN_TYPE = "init_domain_type";
        public static final String KEY_IS_ACT = "isAct";
        public static final String KEY_OAID = "OAID";
    }

    /**
     * 应用模式标识
     */
    public static final class AppModeKey {
        public static final String APP_MODE_KEY = "MR_SDK_APP_MODE";
    }

    /**
     * 通用标志位
     */
    public static final class Flags {
        public static final int NONE = 0;
    }

    /**
     * 模式状态
     */
    public static final class Mode {
        public static final int MODE_OFF = 0;
        public static final int MODE_ON = 1;
    }

    /**
     * 优先级定义
     */
    public static final class Priority {
        public static final int STATE_ONE = 1;
        public static final int STATE_THREE = 3;

    }

}
