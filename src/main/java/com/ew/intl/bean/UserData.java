/*
 * Holds the logged-in account from the server's login answer: ids, session, token, sign, age,
 * flags for new and guest players, two status codes and the list of bound account types. parse
 * fills every field from the JSON, using -1 for missing status codes and 0, false or empty text
 * elsewhere. The TYPE constants name the account types. The isLoginTypeNBound and isBoundX checks
 * both look them up in the one bound list, which addBoundType can extend after login.
 */
package com.ew.intl.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in account as the server answers a login: ids, session, token and sign, and the
 * account types bound to it.
 */
public class UserData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * class's fields.
     */
    private static final long serialVersionUID = 1L;

    /** Account types, as sent with a third-party login or bind. */
    public static final int TYPE_GOOGLE = 1;
    public static final int TYPE_FACEBOOK = 3;
    public static final int TYPE_TWITTER = 4;
    public static final int TYPE_HUAWEI = 5;
    public static final int TYPE_APPLE = 6;
    public static final int TYPE_LINE = 7;
    public static final int TYPE_NAVER = 8;
    public static final int TYPE_HONOR = 9;
    /**
     * Only isBoundOneStore checks this type; there is no isLoginType10Bound.
     */
    public static final int TYPE_ONE_STORE = 10;
    public static final int TYPE_PLAT = 100;

    private String openId;
    /**
     * optLong gives 0 when the answer has no userid.
     */
    private long userId;
    private String sessionId;
    private String username;
    private String token;
    private String sign;
    private String extra;
    private int age;
    private long timestamp;
    private boolean newUser;
    private boolean guest;
    /** -1: no verification asked. */
    private int verifyStatus = -1;
    /** -1: no identity check asked; 1: checked. */
    private Integer authStatus = -1;
    /**
     * Account types bound to the account, in the order received; parse keeps duplicates from the
     * answer, while addBoundType adds a type only once.
     */
    private final List<Integer> boundTypes = new ArrayList<>();

    /**
     * Fills from the server's login answer; a null answer gives null.
     */
    public static UserData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserData data = new UserData();
        data.setOpenId(json.optString("openid"));
        data.setUserId(json.optLong("userid"));
        data.setSessionId(json.optString("sessionid"));
        data.setUsername(json.optString("username"));
        data.setToken(json.optString("token"));
        data.setSign(json.optString("sign"));
        data.setExtra(json.optString("extra"));
        data.setAge(json.optInt("age"));
        data.setTimestamp(json.optLong("timestamp"));
        // isnew and isguest accept a JSON true or the number 1, like the other flags.
        data.setNewUser(json.optBoolean("isnew") || json.optInt("isnew") == 1);
        data.setGuest(json.optBoolean("isguest") || json.optInt("isguest") == 1);
        // Defaults of -1 keep a missing verifystatus or authstatus at the same value the fields
        // start with.
        data.setVerifyStatus(json.optInt("verifystatus", -1));
        data.setAuthStatus(json.optInt("authstatus", -1));
        // A missing or non-array bindlist leaves the list empty, so every bound check returns
        // false.
        JSONArray bindList = json.optJSONArray("bindlist");
        if (bindList != null) {
            for (int i = 0; i < bindList.length(); i++) {
                // optInt turns an entry that is not a number into 0, so ["1","x",3] adds 1, 0 and
                // 3.
                data.boundTypes.add(bindList.optInt(i));
            }
        }
        return data;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The account name a token login is sent with: the username.
     */
    public String getUid() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public Integer getAuthStatus() {
        return authStatus;
    }

    /**
     * Takes null as well; after setAuthStatus(null), getAuthStatus returns null, and unboxing that
     * to int would throw.
     */
    public void setAuthStatus(Integer authStatus) {
        this.authStatus = authStatus;
    }

    /**
     * Records an account type bound to this player after its login answer.
     */
    public void addBoundType(int accountType) {
        // contains compares the boxed Integer by equals, so adding 5 twice stores it once.
        if (!boundTypes.contains(accountType)) {
            boundTypes.add(accountType);
        }
    }

    /**
     * A linear scan of the list; it is private, so callers use the named checks below.
     */
    private boolean isBound(int accountType) {
        return boundTypes.contains(accountType);
    }

    /**
     * Each isLoginTypeNBound returns the same as the matching isBoundX below; for example,
     * isLoginType5Bound and isBoundHuaWei both test type 5.
     */
    public boolean isLoginType1Bound() {
        return isBound(TYPE_GOOGLE);
    }

    public boolean isLoginType3Bound() {
        return isBound(TYPE_FACEBOOK);
    }

    public boolean isLoginType4Bound() {
        return isBound(TYPE_TWITTER);
    }

    public boolean isLoginType5Bound() {
        return isBound(TYPE_HUAWEI);
    }

    public boolean isLoginType6Bound() {
        return isBound(TYPE_APPLE);
    }

    public boolean isLoginType7Bound() {
        return isBound(TYPE_LINE);
    }

    public boolean isLoginType8Bound() {
        return isBound(TYPE_NAVER);
    }

    public boolean isLoginType9Bound() {
        return isBound(TYPE_HONOR);
    }

    public boolean isLoginType100Bound() {
        return isBound(TYPE_PLAT);
    }

    public boolean isBoundGoogle() {
        return isBound(TYPE_GOOGLE);
    }

    public boolean isBoundFacebook() {
        return isBound(TYPE_FACEBOOK);
    }

    public boolean isBoundTwitter() {
        return isBound(TYPE_TWITTER);
    }

    public boolean isBoundHuaWei() {
        return isBound(TYPE_HUAWEI);
    }

    public boolean isBoundApple() {
        return isBound(TYPE_APPLE);
    }

    public boolean isBoundLine() {
        return isBound(TYPE_LINE);
    }

    public boolean isBoundNaver() {
        return isBound(TYPE_NAVER);
    }

    public boolean isBoundHonor() {
        return isBound(TYPE_HONOR);
    }

    public boolean isBoundOneStore() {
        return isBound(TYPE_ONE_STORE);
    }

    public boolean isBoundPlatAccount() {
        return isBound(TYPE_PLAT);
    }

    @Override
    public String toString() {
        // Leaves out the session id, token and sign, and prints the ids, flags, statuses and the
        // bound list.
        return "UserData{openId='" + openId + '\'' + ", userId=" + userId + ", username='" + username + '\''
                + ", newUser=" + newUser + ", guest=" + guest + ", verifyStatus=" + verifyStatus
                + ", authStatus=" + authStatus + ", boundTypes=" + boundTypes + '}';
    }
}
