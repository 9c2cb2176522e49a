/*
 * Sends the bind call to the login service's hosts on the protocol path. On success it records the
 * bound account type on the cached user data before the callback receives the result.
 */
package com.ew.intl.api;

import com.ew.intl.bean.BindAccountData;
import com.ew.intl.bean.UserData;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;

/**
 * Binds a third-party account to the current account; the logged-in player then has it bound.
 */
public class BindAccountRequest extends ApiRequest<BindAccountData> {

    public BindAccountRequest(int protocol) {
        super(protocol, SERVICE_LOGIN, PROTOCOL_PATH);
    }

    @Override
    protected BindAccountData parseData(Object data) throws Exception {
        return BindAccountData.parse(asObject(data));
    }

    @Override
    protected void onResult(BindAccountData result) {
        UserData user = DataManager.getInstance().getUserData(AccountRepository.getContext());
        // Skipped when there is no parsed result or no user data is cached, so nothing is recorded
        // locally then.
        if (result != null && user != null) {
            user.addBoundType(result.getAccountType());
        }
    }
}
