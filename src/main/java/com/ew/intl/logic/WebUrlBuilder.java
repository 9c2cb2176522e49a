/*
 * Assembles the web page address from the configured base URL, the app id, a fixed version number,
 * a platform flag and a userinfo value. Userinfo gathers user, game-role, locale and device fields
 * into a TreeMap. These are joined in key order as key=value pairs with URL-encoded values, then
 * passed to SignUtil.sign with the configured sign key. Logged-in users supply name, openid and
 * session from global data. Otherwise the last saved account supplies name and openid, and the
 * session is empty.
 */
package com.ew.intl.logic;

import android.content.Context;
import android.text.TextUtils;

import com.ew.intl.behaviour.BigDataBehaviourManager;
import com.ew.intl.bean.AccountInfo;
import com.ew.intl.bean.EwGameInfo;
import com.ew.intl.bean.GlobalData;
import com.ew.intl.bean.UserData;
import com.ew.intl.data.DataManager;
import com.ew.intl.util.CountryUtil;
import com.ew.intl.util.DeviceInfoCache;
import com.ew.intl.util.DeviceUtil;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.SignUtil;
import com.ew.intl.util.StringUtil;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the web page URL carrying the signed user info.
 */
public class WebUrlBuilder {
    private static final String TAG = LogUtil.makeTag("WebManager");

    /**
     * Any exception falls back to the base URL, possibly with its trailing slash already removed,
     * and a null or empty URL gives an empty string. A base ending in "/page/" becomes
     * "/page?appid=…".
     */
    public static String buildWebUrl(Context context, EwGameInfo gameInfo) {
        GlobalData globalData = DataManager.getInstance().getGlobalData(context);
        String url = globalData.getWebConfig().getUrl();

        try {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            String query = buildUserQuery(context, gameInfo);
            return new StringBuilder(url)
                    .append("?appid=").append(globalData.getAppId())
                    .append("&cv=").append(559)
                    .append("&pf=").append(1)
                    .append("&userinfo=").append(query).toString();
        } catch (Exception e) {
            return TextUtils.isEmpty(url) ? "" : url;
        }
    }

    private static String buildUserQuery(Context context, EwGameInfo gameInfo) throws Exception {
        GlobalData globalData = DataManager.getInstance().getGlobalData(context);
        boolean isLogin = DataManager.getInstance().isLoggedIn(context);

        UserData userdata = globalData.getUserData();
        // A TreeMap sorts the keys, so the same fields always give the same string to sign:
        // appserverid comes before devicecode, which comes before username.
        Map<String, String> map = new TreeMap<>();
        if (isLogin) {
            map.put("username", userdata.getUsername());
            map.put("openid", userdata.getOpenId());
            map.put("sessionid", userdata.getSessionId());
        } else {
            // The last saved account may be null, so each field from it falls back to an empty
            // string.
            AccountInfo account = AccountRepository.getLastAccount(context);
            map.put("username", account == null ? "" : account.getUsername());
            map.put("openid", account == null ? "" : account.getOpenId());
            map.put("sessionid", "");
        }
        // Null game info leaves the four server and role fields empty instead of failing.
        map.put("appserverid", gameInfo == null ? "" : gameInfo.getServerId());
        map.put("servername", gameInfo == null ? "" : gameInfo.getServerName());
        map.put("roleid", gameInfo == null ? "" : gameInfo.getRoleId());
        map.put("rolename", gameInfo == null ? "" : gameInfo.getRoleName());
        map.put("iosflag", "0");
        map.put("language", String.valueOf(AccountRepository.getLanguage(context)));
        map.put("countrycode", CountryUtil.getCountryCode());
        map.put("channeltype", SdkCore.getChannelId(context));
        map.put("gamename", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        map.put("gameversion", DeviceUtil.getInstance().getVersionName());
        map.put("gameversioncode", String.valueOf(DeviceUtil.getInstance().getVersionCode()));
        // This is the same fixed number that buildWebUrl sends as cv.
        map.put("sdkversionid", String.valueOf(559));
        map.put("sysversion", DeviceUtil.getInstance().getOsVersion());
        map.put("devicecode", DeviceInfoCache.getInstance().getDeviceCode());
        map.put("did", BigDataBehaviourManager.getInstance().getDid());
        map.put("model", DeviceInfoCache.getInstance().getModel());
        map.put("resolution", "");

        String query = buildQueryString(map);
        return signParams(query, globalData.getWebConfig().getSignKey());
    }

    /**
     * Empty or null values become "key=" with nothing after it, and other values are URL-encoded
     * as UTF-8. The final "&" is removed, so {a="x y", b=""} gives "a=x+y&b=".
     */
    private static String buildQueryString(Map<String, String> map) throws Exception {
        if (map == null || map.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey()).append("=");
            if (StringUtil.isEmpty(entry.getValue())) {
                sb.append("");
            } else {
                sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
            }
            sb.append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * A signing failure yields an empty string rather than an exception. The URL then carries an
     * empty userinfo instead of falling back to the base URL.
     */
    private static String signParams(String params, String salt) {
        try {
            return SignUtil.sign(params, salt);
        } catch (Exception e) {
            return "";
        }
    }
}
