package com.lorneren.channel.open;

/**
 * Login events from the channel: a login, a switch of account (logout) and the login that follows
 * it, a failure or a cancel.
 */
public interface ChannelLoginListener {

    void onSuccess(ChannelUserInfo userInfo);

    void onSwitchAccount();

    void onSwitchAccountSuccess(ChannelUserInfo userInfo);

    void onFailed(String msg);

    void onCancel();
}
