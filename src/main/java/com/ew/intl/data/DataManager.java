package com.ew.intl.data;

import android.content.Context;

import com.ew.intl.bean.AccountInfo;
import com.ew.intl.bean.GlobalData;
import com.ew.intl.bean.InitData;
import com.ew.intl.bean.ThirdLoginConfig;
import com.ew.intl.bean.UserData;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.SharedPrefsUtil;
import com.ew.intl.util.StringUtil;

import org.json.JSONObject;

/**
 * What the channel SDK holds while the game runs: the game's ids and keys (GlobalData, kept in
 * the preferences by save), the server's init answer, the logged-in player (never kept across
 * launches) and the account stored on the device, which third-party logins and binds name.
 */
public class DataManager {
    private static final String TAG = LogUtil.makeTag("DataManager");
    private static final String KEY_GLOBAL_DATA = "ew_global_data";
    private static final String KEY_INIT_DATA = "ew_init_data";
    private static final String KEY_INIT_ANSWER = "ew_init_answer";
    private static final String KEY_ACCOUNT_USERNAME = "ew_account_username";
    private static final String KEY_ACCOUNT_OPENID = "ew_account_openid";
    private static final String KEY_DOMAIN_GROUP = "default";

    private static final DataManager INSTANCE = new DataManager();

    private volatile GlobalData globalData;
    private volatile InitData initData;
    private volatile JSONObject initAnswer;
    private volatile boolean phoneAuthed = true;
    private final AppConfig appConfig = new AppConfig();
    private final AuthState authState = new AuthState();
    private final RuntimeInfo runtimeInfo = new RuntimeInfo();

    private DataManager() {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the game data ready before the game's ids are set: the copy kept by an earlier save,
     * or an empty one.
     */
    public synchronized void init(Context context) {
        if (globalData == null) {
            globalData = loadGlobalData();
        }
    }

    public synchronized void save(Context context) {
        SharedPrefsUtil.putObject(KEY_GLOBAL_DATA, getGlobalData(context));
    }

    /**
     * Never null: before init it is the copy an earlier save kept, or an empty one.
     */
    public GlobalData getGlobalData(Context context) {
        GlobalData data = globalData;
        if (data == null) {
            synchronized (this) {
                if (globalData == null) {
                    globalData = loadGlobalData();
                }
                data = globalData;
            }
        }
        return data;
    }

    private static GlobalData loadGlobalData() {
        GlobalData saved = null;
        try {
            saved = SharedPrefsUtil.getObject(KEY_GLOBAL_DATA, GlobalData.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "loadGlobalData: " + e);
        }
        if (saved == null) {
            return new GlobalData();
        }
        // A session does not outlive the launch it was made in.
        saved.setUserData(null);
        return saved;
    }

    // ---------------------------------------------------------------- init answer

    /**
     * Keeps the server's init answer: the parsed data and the answer as sent, for the settings
     * no bean carries.
     */
    public synchronized void setInitData(InitData data, JSONObject answer) {
        initData = data;
        initAnswer = answer;
        SharedPrefsUtil.putObject(KEY_INIT_DATA, data);
        SharedPrefsUtil.putString(KEY_INIT_ANSWER, answer == null ? null : answer.toString());
    }

    /**
     * Never null: before the first init answer an empty one (auth mode -1, every switch off).
     */
    public InitData getInitData(Context context) {
        return getInitData();
    }

    public InitData getInitData() {
        InitData data = initData;
        if (data == null) {
            synchronized (this) {
                if (initData == null) {
                    InitData saved = null;
                    try {
                        saved = SharedPrefsUtil.getObject(KEY_INIT_DATA, InitData.class);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "getInitData: " + e);
                    }
                    if (saved != null) {
                        initData = saved;
                    }
                }
                data = initData;
            }
        }
        return data == null ? new InitData() : data;
    }

    private JSONObject getInitAnswer() {
        JSONObject answer = initAnswer;
        if (answer == null) {
            String saved = SharedPrefsUtil.getString(KEY_INIT_ANSWER);
            if (!StringUtil.isEmpty(saved)) {
                try {
                    answer = new JSONObject(saved);
                    initAnswer = answer;
                } catch (Exception e) {
                    LogUtil.e(TAG, "getInitAnswer: " + e);
                }
            }
        }
        return answer == null ? new JSONObject() : answer;
    }

    // ---------------------------------------------------------------- player

    /**
     * The player a login answered with becomes the logged-in one. With keepAccount the account
     * also becomes the device's stored account. The answer tells whether the player's phone is
     * verified ("phoneauthed"; verified when absent).
     */
    public synchronized void onLogin(UserData user, JSONObject answer, boolean keepAccount) {
        getGlobalData(AccountRepository.getContext()).setUserData(user);
        phoneAuthed = answer == null || !answer.has("phoneauthed")
                || answer.optBoolean("phoneauthed") || answer.optInt("phoneauthed") == 1;
        if (keepAccount && user != null) {
            SharedPrefsUtil.putString(KEY_ACCOUNT_USERNAME, user.getUsername());
            SharedPrefsUtil.putString(KEY_ACCOUNT_OPENID, user.getOpenId());
        }
    }

    public boolean isLoggedIn(Context context) {
        UserData user = getGlobalData(context).getUserData();
        return user != null && !StringUtil.isEmpty(user.getOpenId());
    }

    public boolean isLogin(Context context) {
        return isLoggedIn(context);
    }

    public synchronized void clearUser(Context context) {
        getGlobalData(context).setUserData(null);
        phoneAuthed = true;
    }

    /**
     * The logged-in player; an empty one while nobody is logged in.
     */
    public UserData getUserData(Context context) {
        return getGlobalData(context).getUserData();
    }

    public UserData getUserInfo(Context context) {
        return getUserData(context);
    }

    public UserData getUserInfo() {
        return getUserData(AccountRepository.getContext());
    }

    public UserData getCurrentAccount(Context context) {
        return getUserData(context);
    }

    /**
     * The account stored on the device: the last one logged in by account and password or by
     * inheritance code. Empty fields when there is none.
     */
    public AccountInfo getAccountData(Context context) {
        AccountInfo info = new AccountInfo();
        info.setUsername(StringUtil.emptyIfNull(SharedPrefsUtil.getString(KEY_ACCOUNT_USERNAME)));
        info.setOpenId(StringUtil.emptyIfNull(SharedPrefsUtil.getString(KEY_ACCOUNT_OPENID)));
        return info;
    }

    /**
     * The account given, or the stored account when none is given.
     */
    public AccountInfo getAccountInfo(AccountInfo account) {
        return account != null ? account : getAccountData(AccountRepository.getContext());
    }

    public AuthState getAuthState() {
        return authState;
    }

    // ---------------------------------------------------------------- settings

    public AppConfig getConfig() {
        return appConfig;
    }

    public AppConfig getConfig(Context context) {
        return appConfig;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AppConfig getAppConfig(Context context) {
        return appConfig;
    }

    public AppConfig getSdkConfig() {
        return appConfig;
    }

    public AppConfig getSdkConfig(Context context) {
        return appConfig;
    }

    public AppConfig getVerifyConfig(Context context) {
        return appConfig;
    }

    public RuntimeInfo getRuntimeInfo() {
        return runtimeInfo;
    }

    /**
     * The app's settings in one place: the game's ids, the SDK's bundled config and the server's
     * init answer.
     */
    public class AppConfig {

        public String getAppId() {
            return getGlobalData(AccountRepository.getContext()).getAppId();
        }

        /**
         * The login choices of the init answer; none before it.
         */
        public ThirdLoginConfig getThirdLoginConfig() {
            ThirdLoginConfig config = getGlobalData(AccountRepository.getContext()).getThirdLoginConfig();
            return config != null ? config : ThirdLoginConfig.parse(getInitData().getThirdLoginData());
        }

        /**
         * Real-name check mode of the init answer; -1 when the check is off.
         */
        public int getAuthMode() {
            return getInitData().getAuthMode();
        }

        /**
         * The real-name check's switch, the same as the auth mode.
         */
        public int getStatus() {
            return getAuthMode();
        }

        /**
         * "skipmode" of the init answer: 1 hides the real-name check's skip button.
         */
        public int getSkipMode() {
            return getInitAnswer().optInt("skipmode", 0);
        }

        public String getPrivacyPolicyUrl() {
            return StringUtil.emptyIfNull(getInitData().getPrivacyUrl());
        }

        public String getTermsOfUseUrl() {
            return StringUtil.emptyIfNull(getInitData().getUserAgreementUrl());
        }

        /**
         * The source the account platform is told the requests come from.
         */
        public int getSource() {
            return SdkConfig.getInstance().getSource();
        }

        public boolean isDevMode() {
            return SdkConfig.getInstance().isDevMode();
        }
    }

    /**
     * What the logged-in player has verified.
     */
    public class AuthState {

        public boolean isPhoneAuthed() {
            return phoneAuthed;
        }
    }

    /**
     * Facts of the running SDK.
     */
    public class RuntimeInfo {

        /**
         * The group of a grouped domain config the SDK uses: the game's business center, or
         * "default".
         */
        public String getDomainKey() {
            String bizCenter = getGlobalData(AccountRepository.getContext()).getBizCenter();
            return StringUtil.isEmpty(bizCenter) ? KEY_DOMAIN_GROUP : bizCenter;
        }
    }
}
