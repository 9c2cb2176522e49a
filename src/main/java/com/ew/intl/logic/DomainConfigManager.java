/*
 * Keeps one process-wide domain configuration that getDomain uses to resolve a request URL to a
 * DomainEntity. At construction the configuration is read from SharedPreferences under a dev or
 * release key. If nothing stored parses, it falls back to an encrypted bundled asset, which is
 * flagged as bundled and makes tryRefreshConfig download a copy before continuing. Downloads run
 * on ThreadPool, and a parsed result is written to preferences. It may also replace the in-memory
 * configuration, which always clears the request-id cache. recordResult counts consecutive
 * failures and removes the stored configuration after five of them.
 */
package com.ew.intl.logic;

import com.ew.intl.bean.DomainConfig;
import com.ew.intl.bean.DomainConfigV0;
import com.ew.intl.bean.DomainConfigV1;
import com.ew.intl.bean.DomainEntity;
import com.ew.intl.data.DataConstants;
import com.ew.intl.data.DataManager;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.util.AppUtils;
import com.ew.intl.util.FileUtil;
import com.ew.intl.util.JsonUtils;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.SharedPrefsUtil;
import com.ew.intl.util.SignUtil;
import com.ew.intl.util.ThreadPool;
import com.ew.intl.util.net.HttpClient;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DomainConfigManager {

    private static final String TAG = LogUtil.makeTag(DomainConfigManager.class.getName());

    /**
     * This is true only when the constructor had to use the bundled asset. It is cleared only
     * after tryRefreshConfig parses a download, so a failed attempt lets the next call retry.
     */
    private boolean needUpdate; //是否需要优先更新

    /**
     * This is set by refreshConfig and reset by applyConfig after the download ends, whether or
     * not it succeeded, so only one refreshConfig download runs at a time.
     */
    private volatile boolean updating;

    private DomainConfig config;

    /**
     * This maps a key to a request id. It is emptied whenever a new configuration replaces the
     * current one.
     */
    private final Map<String, Integer> cache = new ConcurrentHashMap<>();
    private static volatile DomainConfigManager instance;

    /**
     * 请求失败时递增，成功时重置为 0；
     * 连续失败达到 5 次时清除本地缓存的配置并重置为 0
     */
    private volatile int failCount = 0;

    private DomainConfigManager() {
        config = loadConfigOrDefault();
        needUpdate = config.isBundled();
    }

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully built instance.
     */
    public static DomainConfigManager getInstance() {
        if (instance == null) {
            synchronized (DomainConfigManager.class) {
                if (instance == null) {
                    instance = new DomainConfigManager();
                }
            }
        }
        return instance;
    }

    private boolean isDev() {
        return DataManager.getInstance().getSdkConfig(AccountRepository.getContext()).isDevMode();
    }

    private DomainConfig readCachedConfig() {
        String key = isDev() ? "DomainConfigDev_V2" : "DomainConfig_V2";
        String str = SharedPrefsUtil.getString(key);
        return parseConfig(str);
    }


    /**
     * Preferences take priority. The bundled asset is used only when nothing stored parses, and it
     * is marked so the constructor sets needUpdate.
     */
    private DomainConfig loadConfigOrDefault() {
        DomainConfig cached = readCachedConfig();
        if (cached != null) {
            return cached;
        }

        DomainConfig bundled = loadBundledConfig();
        bundled.setBundled(true);
        return bundled;
    }

    public void putCache(String key, int requestId) {
        cache.put(key, requestId);
    }

    /**
     * A missing key returns 0, which cannot be told apart from a stored id of 0.
     */
    public int getCache(String key) {
        Integer v = cache.get(key);
        return v == null ? 0 : v;
    }

    private void clearCache() {
        cache.clear();
    }

    private DomainConfig getConfig() {
        return config;
    }


    /**
     * The configuration's version decides the cast. A V1 configuration resolves from the URL
     * alone, while V0 also needs the runtime domain key.
     */
    public DomainEntity getDomain(String originUrl) {
        if (getConfig().isV1()) {
            DomainConfigV1 cfgV1 = (DomainConfigV1) getConfig();
            return cfgV1.getDomain(originUrl);
        } else {
            DomainConfigV0 cfgV0 = (DomainConfigV0) getConfig();
            DomainEntity domainEntity = cfgV0.getDomain(DataManager.getInstance().getRuntimeInfo().getDomainKey(), originUrl);
            return domainEntity;

        }
    }

    private void downloadConfig(boolean replaceCache) {
        // The download URL comes from the bundled asset, not from the current configuration as in
        // tryRefreshConfig.
        DomainConfig local = loadBundledConfig();
        downloadAndParse(local.getUrl(), newer -> {
            applyConfig(replaceCache, newer);
        });
    }


    /**
     * Because saveConfig runs before loadConfigOrDefault, the reload reads the just-saved JSON
     * back from preferences, and parseConfig picks V0 or V1 by version. updating is reset even
     * when nothing parsed, so a later refresh can try again.
     */
    private void applyConfig(boolean replaceCache, DomainConfig newConfig) {
        if (newConfig != null) {
            saveConfig(newConfig);
            if (replaceCache) {
                clearCache();
                config = loadConfigOrDefault(); // 这里会根据版本号自动解析
            }
        }
        updating = false;
    }

    /**
     * Reads the dev or release asset, decrypts it with a derived secret, and parses it by version.
     */
    private DomainConfig loadBundledConfig() {
        String jsonFileName = isDev() ? DataConstants.AssetFile.DOMAIN_CONFIG_DEV : DataConstants.AssetFile.DOMAIN_CONFIG;

        String json = FileUtil.readAsset(AccountRepository.getContext(), jsonFileName);
        String secret = AppUtils.deriveKey("CONFIG_SECRET_PLACEHOLDER");
        json = SignUtil.decrypt(json, secret);
        return parseConfig(json);
    }


    private boolean isNewer(DomainConfig local, DomainConfig candidate) {
        if (candidate == null) {
            return true;
        }

        return local.getVersion() < candidate.getVersion();
    }

    /**
     * if [needUpdate] is true we will update the config first
     */
    public void tryRefreshConfig(SimpleCallback<Void> callback) {
        if (!needUpdate) {
            LogUtil.log(TAG, "tryRefreshConfigIfNeeded: no need to update first");
            if (callback != null) {
                callback.callback(null);
            }
            return;
        }

        LogUtil.e(TAG, "tryRefreshConfigIfNeeded: update first");
        // The callback runs on the pool thread, not the UI thread, and it runs whether or not the
        // download produced a configuration.
        ThreadPool.getInstance().execute(() -> {
            downloadAndParse(config.getUrl(), new SimpleCallback<DomainConfig>() {
                @Override
                public void callback(DomainConfig newer) {
                    if (newer != null) {
                        saveConfig(newer);
                        clearCache();
                        config = loadConfigOrDefault(); // 这里会根据版本号自动解析
                        needUpdate = false;
                    }

                    if (callback != null) {
                        callback.callback(null);
                    }
                }
            });
        });
    }

    /**
     * synchronized makes the test and set of updating atomic, so concurrent callers cannot start
     * two downloads.
     */
    public synchronized void refreshConfig(boolean replaceCache) {
        if (updating) {
            return;
        }

        updating = true;
        ThreadPool.getInstance().execute(() -> {
            downloadConfig(replaceCache);
        });
    }

    /**
     * Runs synchronously on the calling thread. The file goes to a subfolder of the app cache
     * directory, and the callback receives null when the download or the read gives nothing.
     */
    private void downloadAndParse(String url, SimpleCallback<DomainConfig> callback) {
        // 存储目标文件夹
        String fileDir = AccountRepository.getContext().getCacheDir().getAbsolutePath()
                + File.separator + "northwind";
        File file = new File(fileDir);
        long s = System.currentTimeMillis();
        File f = HttpClient.download(url, file.getAbsolutePath(), 5000);
        long e = System.currentTimeMillis();
        DomainConfig parsed = null;
        if (f != null) {
            String content = null;
            StringBuilder sb = FileUtil.readFile(f.getAbsolutePath(), "UTF-8");
            if (sb != null) {
                content = sb.toString();
            }
            parsed = parseConfig(content);
        }

        if (callback != null) {
            callback.callback(parsed);
        }
    }

    /**
     * For example, four failures followed by a success reset the count to 0. A fifth consecutive
     * failure removes the stored configuration and starts counting again. The in-memory
     * configuration is left as it is.
     */
    public synchronized void recordResult(boolean success) {
        if (success) {
            failCount = 0;
            return;
        }

        failCount++;
        if (failCount >= 5) {
            clearCachedConfig();
            failCount = 0;
            return;
        }

    }

    private void clearCachedConfig() {
        String key = isDev() ? "DomainConfigDev_V2" : "DomainConfig_V2";
        SharedPrefsUtil.remove(key);
    }

    /**
     * Version 1 selects V1. Any other value, including a missing field that reads as -1, selects
     * V0.
     */
    private static DomainConfig parseConfig(String json) {
        int version = JsonUtils.getInt(json, "version", -1);
        if (version == 1) {
            return DomainConfigV1.parse(json);
        } else {
            return DomainConfigV0.parse(json);
        }

    }

    private void saveConfig(DomainConfig config) {
        if (config == null) {
            return;
        }

        // The same dev or release key as readCachedConfig, so the next load in the same mode finds
        // this JSON.
        String key = isDev() ? "DomainConfigDev_V2" : "DomainConfig_V2";
        SharedPrefsUtil.putString(key, config.toJson());
    }
}
