package com.ew.intl.data;

public class DataConstants {
    private DataConstants() {
    }

    /**
     * Files the SDK ships in the app's assets.
     */
    public static class AssetFile {
        /**
         * The encrypted domain config of release builds.
         */
        public static final String DOMAIN_CONFIG = "ew/domain_config.dat";
        /**
         * The encrypted domain config of dev mode.
         */
        public static final String DOMAIN_CONFIG_DEV = "ew/domain_config_dev.dat";

        private AssetFile() {
        }
    }
}
