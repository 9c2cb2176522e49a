package com.lorneren.bd;

import android.os.Bundle;

import com.ew.commonlogsdk.open.EEventExtend;
import com.ew.commonlogsdk.open.EEventInitConfig;
import com.ew.commonlogsdk.open.EEventSdk;
import com.lorneren.bean.BaseDomainConfig;
import com.lorneren.bean.BigDataConfig;
import com.lorneren.bean.DomainConfigV1;
import com.lorneren.bean.DomainConfigV2;
import com.lorneren.bean.DomainEntry;
import com.lorneren.bean.InnerUserData;
import com.lorneren.data.DataManager;
import com.lorneren.logic.DomainConfigManager;
import com.lorneren.open.GameInfo;
import com.lorneren.util.CollectionUtil;
import com.lorneren.util.NumberParser;
import com.lorneren.util.StringUtils;

import java.util.Map;

/**
 * Shared base of the big-data reporters: one event log SDK instance per reporter (its own app key
 * and secret), and the helpers that turn game data and params into events.
 */
public abstract class BigDataBase {
    /** The event log SDK instance this reporter sends through. */
    protected final EEventSdk eventSdk;
    /** Business type of the events. */
    protected final String biz;
    /** Business type the SDK's own events carry. */
    protected final String sdkBiz;
    /** The role the reporter last heard of. */
    protected GameInfo gameInfo;

    protected BigDataBase(BigDataConfig config) {
        this.biz = config.getBiz();
        this.sdkBiz = config.getBiz();
        this.eventSdk = new EEventSdk(config.getAppKey(), config.getAppSec());
    }

    protected EEventInitConfig createInitConfig() {
        return new EEventInitConfig();
    }

    protected String getAppId() {
        return StringUtils.nullToEmpty(DataManager.getInstance().getGlobalData().getAppId());
    }

    /**
     * The logged-in user's open id, or "".
     */
    protected String getOpenId() {
        InnerUserData user = DataManager.getInstance().getInnerUserData();
        return user == null ? "" : StringUtils.nullToEmpty(user.getUserId());
    }

    /**
     * The log host: the first URL of the config's "log" entry; without a config, of the entry the
     * domain config manager gives (which follows the "lorneren.server" setting); else "".
     */
    protected String getHost(BaseDomainConfig config) {
        DomainEntry entry = null;
        if (config == null) {
            entry = DomainConfigManager.getInstance().getDomainEntry(BaseDomainConfig.LOG);
        } else if (config instanceof DomainConfigV1) {
            entry = ((DomainConfigV1) config).getDomain(BaseDomainConfig.LOG);
        } else if (config instanceof DomainConfigV2) {
            entry = ((DomainConfigV2) config).getDomain(BaseDomainConfig.GLOBAL, BaseDomainConfig.LOG);
        }
        if (entry == null || CollectionUtil.isEmpty(entry.getUrls())) {
            return "";
        }
        return entry.getUrls().get(0);
    }

    /**
     * The role's fields; a null role sends them empty.
     */
    protected EEventExtend createGameExtend(GameInfo game) {
        EEventExtend extend = new EEventExtend();
        extend.addParam("appid", getAppId());
        extend.addParam("openid", getOpenId());
        extend.addParam("roleid", game == null ? "" : StringUtils.nullToEmpty(game.getRoleId()));
        extend.addParam("rolename", game == null ? "" : StringUtils.nullToEmpty(game.getRoleName()));
        extend.addParam("rolelevel", game == null ? "" : String.valueOf(game.getRoleLevel()));
        extend.addParam("serverid", game == null ? "" : StringUtils.nullToEmpty(game.getServerId()));
        extend.addParam("servername", game == null ? "" : StringUtils.nullToEmpty(game.getServerName()));
        return extend;
    }

    /**
     * An amount in hundredths, e.g. "4.99" gives 499; an unreadable amount gives 0.
     */
    protected long parseMoney(String money) {
        try {
            return NumberParser.multiply(money, "100", 0).longValue();
        } catch (Exception e) {
            return 0L;
        }
    }

    protected EEventExtend createMapExtend(Map<String, Object> params) {
        return toEventExtend(params);
    }

    protected EEventExtend createBundleExtend(Bundle bundle) {
        EEventExtend extend = new EEventExtend();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                extend.addParam(key, bundle.get(key));
            }
        }
        return extend;
    }

    protected EEventExtend toEventExtend(Map<String, Object> params) {
        EEventExtend extend = new EEventExtend();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                extend.addParam(entry.getKey(), entry.getValue());
            }
        }
        return extend;
    }

    protected String extendToString(EEventExtend extend) {
        return extend == null ? "" : String.valueOf(extend.getParams());
    }
}
