package com.lorneren.logic;

import android.content.Context;

import com.lorneren.api.ApiCallback;
import com.lorneren.api.ApiRequests;
import com.lorneren.bean.BaseDomainConfig;
import com.lorneren.bean.DomainConfigV1;
import com.lorneren.bean.DomainConfigV2;
import com.lorneren.bean.DomainEntry;
import com.lorneren.bean.ServerData;
import com.lorneren.net.HttpUtil;
import com.lorneren.open.Callback;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.SimpleCallback;
import com.lorneren.util.EventReporter;
import com.lorneren.util.Logger;
import com.lorneren.util.StringUtils;
import com.lorneren.util.TaskDispatcher;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where the super SDK's request hosts come from. The config in use is the copy saved after the
 * last download, or else the bundled asset, which counts as local and is refreshed from its cdn
 * URL before the first server request. getDomainEntry is the one place a host list is chosen: the
 * "lorneren.server" setting, when given, replaces every configured host with that server.
 */
public class DomainConfigManager {

    private static final String TAG = Logger.makeTag("DomainConfigManager");

    /**
     * Same setting BaseApi reads, e.g. "http://127.0.0.1:8080" gives "http://127.0.0.1:8080/login"
     * for the login domain.
     */
    private static final String SERVER_SETTING = "lorneren.server";
    private static final String ASSET_FILE = "lorneren_domain_config.json";
    private static final String CACHE_KEY = "SuperDomainConfig";

    private static volatile DomainConfigManager instance;

    private volatile BaseDomainConfig config;
    private volatile ServerData serverData;
    private volatile boolean updating;
    /**
     * Reset by a success, raised by a failure; five failures in a row drop the saved copy.
     */
    private volatile int failCount = 0;
    /**
     * Index of the host that last answered, per API path, in the configured order.
     */
    private final Map<String, Integer> hostIndexes = new ConcurrentHashMap<>();

    private DomainConfigManager() {
    }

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

    /**
     * Loaded on first use, since the SDK context is set only once the app starts.
     */
    private BaseDomainConfig getConfig() {
        if (config == null) {
            synchronized (this) {
                if (config == null) {
                    config = loadConfig();
                }
            }
        }
        return config;
    }

    private BaseDomainConfig loadConfig() {
        BaseDomainConfig cached = parseConfig(EventReporter.getString(CACHE_KEY, ""));
        if (cached != null) {
            return cached;
        }
        BaseDomainConfig bundled = parseConfig(readAsset(SDKUtils.getContext()));
        // A missing asset leaves a config with no domains, so requests fail rather than crash.
        if (bundled == null) {
            bundled = new DomainConfigV1(0, 0, "", null);
        }
        bundled.setLocalConfig(true);
        return bundled;
    }

    /**
     * The grouped layout keeps its entries under "domains", the flat one under "domain". Text that
     * is not a JSON object gives null.
     */
    private static BaseDomainConfig parseConfig(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optJSONObject("domains") != null) {
                return DomainConfigV2.fromJson(jsonObject);
            }
            return DomainConfigV1.fromJson(jsonObject);
        } catch (Exception e) {
            Logger.e(TAG, "parseConfig: " + e);
            return null;
        }
    }

    private static String readAsset(Context context) {
        if (context == null) {
            return null;
        }
        try (InputStream is = context.getAssets().open(ASSET_FILE)) {
            return readText(is);
        } catch (Exception e) {
            Logger.e(TAG, "readAsset: " + e);
            return null;
        }
    }

    private static String readText(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int size;
        while ((size = is.read(buf)) != -1) {
            out.write(buf, 0, size);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean hasServerSetting() {
        return StringUtils.isNotEmpty(System.getProperty(SERVER_SETTING));
    }

    /**
     * Hosts of one domain id. With the setting given, the single host is that server plus the id.
     * Otherwise a grouped config looks in the group of the current biz center first, then in the
     * global group. Returns null for an id the config does not hold.
     */
    public DomainEntry getDomainEntry(String id) {
        String server = System.getProperty(SERVER_SETTING);
        if (StringUtils.isNotEmpty(server)) {
            return new DomainEntry(id, Collections.singletonList(server + "/" + id));
        }
        BaseDomainConfig current = getConfig();
        if (current instanceof DomainConfigV2) {
            DomainConfigV2 grouped = (DomainConfigV2) current;
            DomainEntry entry = grouped.getDomain(BizCenterManager.getInstance().getHost(), id);
            return entry != null ? entry : grouped.getDomain(BaseDomainConfig.GLOBAL, id);
        }
        return ((DomainConfigV1) current).getDomain(id);
    }

    /**
     * API paths are domain ids, e.g. "login".
     */
    public DomainEntry getDomainInfo(String apiPath) {
        return getDomainEntry(apiPath);
    }

    /**
     * First host of the api domain, or "" when there is none.
     */
    public String getApiUrl() {
        DomainEntry entry = getDomainEntry(BaseDomainConfig.API);
        if (entry == null || entry.getUrls().isEmpty()) {
            return "";
        }
        return entry.getUrls().get(0);
    }

    public int getRetryCount(String apiPath) {
        Integer index = hostIndexes.get(apiPath);
        return index == null ? 0 : index;
    }

    public void setRetryCount(String apiPath, int hostIndex) {
        hostIndexes.put(apiPath, hostIndex);
    }

    /**
     * A local config is refreshed from its cdn URL before the callback runs; any other config, or
     * a failed download, leaves the callback to run at once with the config in use.
     */
    public void refreshConfigIfNeeded(SimpleCallback<Void> callback) {
        final String cdn = getConfig().getCdn();
        if (!getConfig().isLocalConfig() || hasServerSetting() || StringUtils.isEmpty(cdn)) {
            if (callback != null) {
                callback.callback(null);
            }
            return;
        }
        TaskDispatcher.getInstance().execute(() -> {
            BaseDomainConfig newer = download(cdn);
            if (newer != null) {
                applyConfig(newer, true);
            }
            if (callback != null) {
                callback.callback(null);
            }
        });
    }

    /**
     * Downloads the config in the background and saves it. With replace it is used at once and the
     * remembered hosts are forgotten; otherwise it takes over at the next start. Calls made while
     * a download runs are ignored.
     */
    public void fetchConfig(boolean replace) {
        final String cdn = getConfig().getCdn();
        if (updating || hasServerSetting() || StringUtils.isEmpty(cdn)) {
            return;
        }
        updating = true;
        TaskDispatcher.getInstance().execute(() -> {
            BaseDomainConfig newer = download(cdn);
            if (newer != null) {
                applyConfig(newer, replace);
            }
            updating = false;
        });
    }

    private void applyConfig(BaseDomainConfig newer, boolean replace) {
        EventReporter.putString(CACHE_KEY, newer.toJsonString());
        if (replace) {
            hostIndexes.clear();
            config = newer;
        }
    }

    private BaseDomainConfig download(String url) {
        Context context = SDKUtils.getContext();
        if (context == null) {
            return null;
        }
        String dir = context.getCacheDir().getAbsolutePath() + File.separator + "domain_config";
        File file = HttpUtil.downloadFile(url, dir, 5000);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream is = new FileInputStream(file)) {
            return parseConfig(readText(is));
        } catch (Exception e) {
            Logger.e(TAG, "download: " + e);
            return null;
        } finally {
            file.delete();
        }
    }

    public synchronized void recordFailure(boolean success) {
        if (success) {
            failCount = 0;
            return;
        }
        failCount++;
        if (failCount >= 5) {
            // Only the saved copy goes; the config in use stays until the next start.
            EventReporter.putString(CACHE_KEY, "");
            failCount = 0;
        }
    }

    /**
     * Fetches the server data and keeps it for getServerConfig.
     */
    public void requestServerData(final Callback<ServerData> callback) {
        ApiRequests.fetchServers(SDKUtils.getContext(), new ApiCallback<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                serverData = data;
                SDKUtils.saveServerData(data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * The server data fetched last, or the one an earlier run saved.
     */
    public ServerData getServerConfig() {
        return serverData != null ? serverData : SDKUtils.getServerData();
    }

    /**
     * The user agent the SDK's requests send.
     */
    public String getUserAgent() {
        return System.getProperty("http.agent") + " CWAndroidSDK";
    }
}
