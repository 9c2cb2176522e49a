package com.ew.intl.logic;

import com.ew.intl.bean.UserData;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;

/**
 * Where every login screen ends: a success goes through the post-login checks before the game
 * hears of it, a close without error is a cancel, and an error is a failure.
 */
public class LoginCenter {

    private static volatile LoginCenter instance;

    private LoginCenter() {
    }

    public static LoginCenter getInstance() {
        if (instance == null) {
            synchronized (LoginCenter.class) {
                if (instance == null) {
                    instance = new LoginCenter();
                }
            }
        }
        return instance;
    }

    public void onLoginSuccess(UserData userData) {
        SdkCore.getInstance().onLoginSuccess(userData);
    }

    /**
     * A null error means the user closed the screen.
     */
    public void onLoginError(ExError error) {
        if (error == null) {
            SdkCore.getInstance().cancelLogin();
        } else {
            SdkCore.getInstance().loginFailed(error.getMsg(), false);
        }
    }

    /**
     * The callback the login screens report to.
     */
    public Callback<UserData> getLoginCallback() {
        return new Callback<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                onLoginSuccess(userData);
            }

            @Override
            public void onError(ExError error) {
                onLoginError(error);
            }
        };
    }
}
