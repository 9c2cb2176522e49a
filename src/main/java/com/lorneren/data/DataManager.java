/*
 * Keeps the SDK's global data, including the logged-in user, and the init answer in memory and in
 * key-value records through EventReporter. One shared instance holds both objects; each is loaded
 * lazily from its JSON record the first time it is asked for. Saving rebuilds the global record
 * from the object and, when the user has a token, also writes that token to a separate record that
 * survives clearData. Logout (clearUserData) removes the user and that token record. A new init
 * (clearData) empties both main records but keeps the token record, which loadToken copies back
 * into the global data.
 */
package com.lorneren.data;

import android.content.Context;

import com.lorneren.bean.GlobalData;
import com.lorneren.bean.InnerInitData;
import com.lorneren.bean.InnerUserData;
import com.lorneren.bean.ServerData;
import com.lorneren.logic.SDKUtils;
import com.lorneren.util.DeviceInfo;
import com.lorneren.util.EventReporter;
import com.lorneren.util.JsonUtil;
import com.lorneren.util.Logger;
import com.lorneren.util.StringUtils;

import org.json.JSONObject;

/**
 * Holds the SDK's data in memory and in the stored records: the global data (with the logged-in
 * user), the init answer and the login token kept between sessions.
 */
public class DataManager {
    /**
     * Names of the three records read and written through EventReporter.
     */
    private static final String TAG = Logger.makeTag("DataManager");
    private static final String GLOBAL_DATA_KEY = "super_global_data";
    private static final String INIT_DATA_KEY = "super_init_data";
    private static final String TOKEN_KEY = "super_ptoken";

    /**
     * volatile makes a thread that skips the lock see a fully constructed instance.
     */
    private static volatile DataManager instance;

    private GlobalData globalData;
    private InnerInitData initData;

    private DataManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads that both saw null from creating two instances.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the global data once, from the stored record if there is one. Called by screens that
     * may run after the process was restarted.
     */
    public void initGlobalData(Context context) {
        // Only loads; if the data is already in memory, the stored record is not read again.
        loadGlobalData(context);
    }

    /**
     * Never null: the data in memory, else the stored record, else new data.
     */
    public synchronized GlobalData loadGlobalData(Context context) {
        // The device id is not part of the record (globalToJson never writes it), so it is set
        // from DeviceInfo each time the data is created or read.
        if (globalData == null) {
            globalData = readGlobalData();
            globalData.setDeviceId(DeviceInfo.getInstance().getDeviceId());
        }
        return globalData;
    }

    public GlobalData getGlobalData() {
        // Uses the SDK's stored Context instead of one from the caller.
        return loadGlobalData(SDKUtils.getContext());
    }

    /**
     * Both save methods lead to saveGlobalDataNow; the Context passed here does not change what is
     * written.
     */
    public void saveGlobalData(Context context) {
        saveGlobalDataNow();
    }

    public void save() {
        saveGlobalDataNow();
    }

    /**
     * Writes the global data to its record. The user's token is also kept as the token record,
     * which loadToken reads at the next init.
     */
    public synchronized void saveGlobalDataNow() {
        // Going through loadGlobalData means a save before any load first reads the record, then
        // writes it back.
        GlobalData data = loadGlobalData(SDKUtils.getContext());
        EventReporter.putString(GLOBAL_DATA_KEY, globalToJson(data).toString());
        // An empty or missing token leaves the token record as it was; for example, a user saved
        // with token "" keeps the previous token record.
        if (data.getUserData() != null && StringUtils.isNotEmpty(data.getUserData().getToken())) {
            EventReporter.putString(TOKEN_KEY, data.getUserData().getToken());
        }
    }

    /**
     * Reads the token record into the global data, which sends it with the next login.
     */
    public void loadToken(Context context) {
        // With no token record, pToken becomes "" rather than null.
        loadGlobalData(context).setPToken(EventReporter.getString(TOKEN_KEY, ""));
    }

    /**
     * The logged-in user, or null.
     */
    public InnerUserData getInnerUserData() {
        // May be null, though the global data itself never is.
        return getGlobalData().getUserData();
    }

    /**
     * Never null: without a logged-in user the data is empty.
     */
    public InnerUserData loadInnerUserData(Context context) {
        InnerUserData user = loadGlobalData(context).getUserData();
        return user == null ? new InnerUserData() : user;
    }

    public boolean isLoggedIn(Context context) {
        // A user counts as logged in only with a non-empty user id; a stored user with a token but
        // an empty id does not.
        return hasUserId(context);
    }

    public boolean hasUserId(Context context) {
        InnerUserData user = loadGlobalData(context).getUserData();
        return user != null && StringUtils.isNotEmpty(user.getUserId());
    }

    /**
     * Forgets the user after a failed login.
     */
    public void clearUser(Context context) {
        // Same effect as a logout: the user and the token record are both dropped.
        clearUserData(context);
    }

    /**
     * Forgets the user and the token record (logout).
     */
    public synchronized void clearUserData(Context context) {
        // The user is removed before saving, so the save writes no user and, seeing no token, does
        // not restore the token record emptied just before.
        loadGlobalData(context).setUserData(null);
        EventReporter.putString(TOKEN_KEY, "");
        saveGlobalDataNow();
    }

    /**
     * Forgets the global data and the init answer before a new init; the token record stays.
     */
    public synchronized void clearData(Context context) {
        // The memory copy is replaced at once, so the next load does not read the record.
        globalData = new GlobalData();
        globalData.setDeviceId(DeviceInfo.getInstance().getDeviceId());
        initData = null;
        // Writing "" counts as no record: readGlobalData and loadInnerInitData both treat an empty
        // string as absent. Nothing is saved here, so the global record stays empty until the next
        // save.
        EventReporter.putString(GLOBAL_DATA_KEY, "");
        EventReporter.putString(INIT_DATA_KEY, "");
    }

    /**
     * Keeps the init answer; its app id is the channel platform's app id.
     */
    public synchronized void saveInnerInitData(Context context, InnerInitData data) {
        // A null answer only clears memory; the stored record is left, so a later
        // loadInnerInitData can read the earlier answer back.
        initData = data;
        if (data == null) {
            return;
        }
        // Copying the app id and then saving puts it in the global record as platformAppId.
        loadGlobalData(context).setPlatformAppId(data.getAppId());
        // A null JSON text is stored as "", which later reads count as no record.
        EventReporter.putString(INIT_DATA_KEY, StringUtils.nullToEmpty(data.toJsonString()));
        saveGlobalDataNow();
    }

    /**
     * The init answer, from memory or its record; null before the first init succeeded.
     */
    public synchronized InnerInitData loadInnerInitData(Context context) {
        // Parsing is tried only while nothing is in memory; a failed parse logs and leaves
        // initData null, so the record is parsed again on the next call.
        if (initData == null) {
            String text = EventReporter.getString(INIT_DATA_KEY, "");
            if (StringUtils.isNotEmpty(text)) {
                try {
                    initData = InnerInitData.fromJson(new JSONObject(text));
                } catch (Exception e) {
                    Logger.error(TAG, "loadInnerInitData: " + e);
                }
            }
        }
        return initData;
    }

    /**
     * The stored config an initialised SDK needs: the init answer.
     */
    public InnerInitData getConfig(Context context) {
        // Null until an init answer has been saved.
        return loadInnerInitData(context);
    }

    /**
     * Builds fresh data from the global record. With no record, or an empty one, it returns empty
     * data.
     */
    private static GlobalData readGlobalData() {
        GlobalData data = new GlobalData();
        String text = EventReporter.getString(GLOBAL_DATA_KEY, "");
        if (StringUtils.isEmpty(text)) {
            return data;
        }
        // Malformed JSON fails at the constructor and leaves the data empty; an exception after
        // that keeps the fields already set.
        try {
            JSONObject json = new JSONObject(text);
            data.setAppId(JsonUtil.getString(json, "appId"));
            data.setSignKey(JsonUtil.getString(json, "signKey"));
            data.setPacketId(JsonUtil.getString(json, "packetId"));
            // Missing keys read as false or 0.
            data.setDebug(json.optBoolean("debug"));
            data.setScreenOrientation(json.optInt("screenOrientation"));
            data.setLanguage(json.optInt("language"));
            data.setApiVersion(json.optInt("apiVersion"));
            data.setPToken(JsonUtil.getString(json, "pToken"));
            data.setPlatformAppId(JsonUtil.getString(json, "platformAppId"));
            data.setFirebaseToken(JsonUtil.getString(json, "firebaseToken"));
            // A missing user key gives a null JSONObject, which userFromJson turns into a null
            // user.
            data.setServerConfig(ServerData.fromJson(json.optJSONObject("serverData")));
            data.setUserData(userFromJson(json.optJSONObject("user")));
        } catch (Exception e) {
            Logger.error(TAG, "readGlobalData: " + e);
        }
        return data;
    }

    /**
     * Serialises every stored field except the device id. serverData and user are added only when
     * present, so a logged-out state saves with no user key.
     */
    private static JSONObject globalToJson(GlobalData data) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", data.getAppId());
            json.put("signKey", data.getSignKey());
            json.put("packetId", data.getPacketId());
            json.put("debug", data.isDebug());
            json.put("screenOrientation", data.getScreenOrientation());
            json.put("language", data.getLanguage());
            json.put("apiVersion", data.getApiVersion());
            json.put("pToken", data.getPToken());
            json.put("platformAppId", data.getPlatformAppId());
            json.put("firebaseToken", data.getFirebaseToken());
            if (data.getServerData() != null) {
                json.put("serverData", data.getServerData().toJson());
            }
            if (data.getUserData() != null) {
                json.put("user", userToJson(data.getUserData()));
            }
        } catch (Exception e) {
            Logger.error(TAG, "globalToJson: " + e);
        }
        return json;
    }

    /**
     * Throws to globalToJson; since the object is put only after it is fully built, a failure
     * leaves the user key out entirely.
     */
    private static JSONObject userToJson(InnerUserData user) throws Exception {
        JSONObject json = new JSONObject();
        json.put("userId", user.getUserId());
        json.put("token", user.getToken());
        json.put("sessionId", user.getSessionId());
        json.put("mobile", user.getMobile());
        json.put("refreshToken", user.getRefreshToken());
        json.put("avatarUrl", user.getAvatarUrl());
        // Written as a long, which userFromJson reads back with getLong.
        json.put("timestamp", user.getTimestamp());
        json.put("region", user.getRegion());
        json.put("accountId", user.getAccountId());
        json.put("loginType", user.getLoginType());
        json.put("phone", user.getPhone());
        json.put("email", user.getEmail());
        json.put("updateTime", user.getUpdateTime());
        json.put("extra", user.getExtra());
        json.put("realName", user.getRealName());
        json.put("nickname", user.getNickname());
        json.put("areaId", user.getAreaId());
        return json;
    }

    /**
     * Null input gives a null user, which is how the no-user state survives a save and reload.
     */
    private static InnerUserData userFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Reads the same keys userToJson writes, so a user makes the round trip field by field.
        InnerUserData user = new InnerUserData();
        user.setUserId(JsonUtil.getString(json, "userId"));
        user.setToken(JsonUtil.getString(json, "token"));
        user.setSessionId(JsonUtil.getString(json, "sessionId"));
        user.setMobile(JsonUtil.getString(json, "mobile"));
        user.setRefreshToken(JsonUtil.getString(json, "refreshToken"));
        user.setAvatarUrl(JsonUtil.getString(json, "avatarUrl"));
        user.setTimestamp(JsonUtil.getLong(json, "timestamp"));
        user.setRegion(JsonUtil.getString(json, "region"));
        user.setAccountId(JsonUtil.getString(json, "accountId"));
        user.setLoginType(JsonUtil.getString(json, "loginType"));
        user.setPhone(JsonUtil.getString(json, "phone"));
        user.setEmail(JsonUtil.getString(json, "email"));
        user.setUpdateTime(JsonUtil.getString(json, "updateTime"));
        user.setExtra(JsonUtil.getString(json, "extra"));
        user.setRealName(JsonUtil.getString(json, "realName"));
        user.setNickname(JsonUtil.getString(json, "nickname"));
        user.setAreaId(JsonUtil.getString(json, "areaId"));
        return user;
    }
}
