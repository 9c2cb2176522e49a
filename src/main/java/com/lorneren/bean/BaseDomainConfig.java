/*
 * Abstract base for domain configs: it holds the version, sub-version and cdn fixed at
 * construction, plus a mutable local-config flag, and defines the key names that subclasses read
 * and write. Subclasses supply toJson, and toJsonString turns a null result into an empty string.
 * parseDomains is the shared reader that turns a JSON array of domain objects into an ordered map
 * keyed by id, and both DomainConfigV1 and DomainConfigV2 use it.
 */
package com.lorneren.bean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lorneren.util.CollectionUtil;

public abstract class BaseDomainConfig {
    //初始化
    public static final String INIT = "init";
    //登录
    public static final String LOGIN = "login";
    //支付
    public static final String PAY = "pay";
    //获取ip
    public static final String GET_IP = "get_ip";
    public static final String DO_PING = "do_ping";
    public static final String AREA = "area";
    public static final String LOG = "log";
    //api服务地址
    public static final String API = "api";
    public static final String TA_LOG = "talog";
    public static final String GLOBAL = "global";
    public static final String VERSION_KEY = "version";

    protected static final String SUB_VERSION_KEY = "subVersion";
    protected static final String CDN_KEY = "cdn";

    protected final int version;
    protected final int subVersion;
    protected final String cdn;

    public String getCdn() {
        return cdn;
    }

    public int getSubVersion() {
        return subVersion;
    }

    public int getVersion() {
        return version;
    }

    /**
     * 是否是从本地本地读取的配置
     */
    protected boolean localConfig = false;

    public boolean isLocalConfig() {
        return localConfig;
    }

    public abstract JSONObject toJson();

    public String toJsonString() {
        final JSONObject json = toJson();
        if (null == json) {
            // The toJson of DomainConfigV1 and DomainConfigV2 returns null when building the JSON
            // throws, so in that case callers get "" rather than a null string.
            return "";
        }
        return json.toString();
    }

    /**
     * Returns this, so the flag can be set in the same expression that builds the config.
     */
    public BaseDomainConfig setLocalConfig(boolean localConfig) {
        this.localConfig = localConfig;
        return this;
    }

    public BaseDomainConfig(int version, int subVersion, String cdn) {
        this.version = version;
        this.subVersion = subVersion;
        this.cdn = cdn;
    }

    /**
     * The base answer is false. DomainConfigV1 overrides it to true, and DomainConfigV2 keeps
     * false.
     */
    public boolean isNewFormat() {
        return false;
    }

    protected static Map<String, DomainEntry> parseDomains(JSONArray domainsJsonArray) {
        Map<String, DomainEntry> domainMap = new LinkedHashMap<>();
        if (CollectionUtil.isNotEmptyArray(domainsJsonArray)) {
            for (int i = 0; i < domainsJsonArray.length(); i++) {
                JSONObject domainJson = domainsJsonArray.optJSONObject(i);
                DomainEntry domain = DomainEntry.fromJson(domainJson);
                if (null != domain) {
                    // Elements that are not JSON objects give null from optJSONObject and are
                    // skipped. If a later entry repeats an id, its value replaces the earlier one
                    // but keeps the first position, because LinkedHashMap keeps insertion order
                    // when a key is put again.
                    domainMap.put(domain.getId(), domain);
                }
            }
        }
        return domainMap;
    }
}
