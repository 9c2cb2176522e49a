package com.ew.intl.api;

import com.ew.intl.bean.UserData;
import com.ew.intl.data.DataManager;
import com.ew.intl.util.SharedPrefsUtil;

import org.json.JSONObject;

/**
 * A login to the game's account: by account and password, by a third-party account or by an
 * inheritance code. The player it answers with becomes the logged-in player; the login kind and
 * account are kept for the behaviour reports.
 */
public class LoginRequest extends ApiRequest<UserData> {
    private final boolean keepAccount;
    private final int accountType;

    /**
     * @param keepAccount whether the account logged in becomes the stored account of the device
     *                    (the one third-party logins and binds name)
     * @param accountType -1 account and password, -2 inheritance code, otherwise the third-party
     *                    account type
     */
    public LoginRequest(int protocol, boolean keepAccount, int accountType) {
        super(protocol, SERVICE_LOGIN, PROTOCOL_PATH);
        this.keepAccount = keepAccount;
        this.accountType = accountType;
    }

    private JSONObject answer;

    @Override
    protected UserData parseData(Object data) throws Exception {
        answer = asObject(data);
        return UserData.parse(answer);
    }

    @Override
    protected void onResult(UserData result) {
        DataManager.getInstance().onLogin(result, answer, keepAccount);
        Object username = getParam("username");
        SharedPrefsUtil.putInteger("behaviour_account_type", accountType);
        SharedPrefsUtil.putString("behaviour_username", username == null ? "" : String.valueOf(username));
    }
}
