package com.ew.intl.open;

public interface LoginListener {

    void onSuccess(UserInfo userInfo);

    void onFailed(String msg);

    void onCancel();

    /**
     * The game is asked to switch accounts itself (SDK mode 2).
     */
    void onSwitchAccount();

    void onSwitchAccountSuccess(UserInfo userInfo);
}
