package com.ew.intl.logic.privacy;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.intl.bean.InitData;
import com.ew.intl.bean.PrivacyData;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.ui.view.PrivacyDialogV4;

/**
 * Shows the privacy consent once per install. Consent text handed in by the game is shown as is;
 * otherwise the configured consent style shows the init data's privacy and agreement links. The
 * callback runs only once the user agrees; declining leads to the exit dialog.
 */
public class PrivacyManager {

    private static volatile PrivacyManager instance;

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyManager.class) {
                if (instance == null) {
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }

    public void show(Activity activity, PrivacyData privacyData, SimpleCallback<Void> callback) {
        SimpleCallback<Boolean> onAgreed = agreed -> {
            if (callback != null) {
                callback.callback(null);
            }
        };
        if (AccountRepository.isPrivacyAgreed(AccountRepository.getContext())) {
            onAgreed.callback(true);
            return;
        }
        if (privacyData != null && !TextUtils.isEmpty(privacyData.getContent())) {
            PrivacyDialogV4.showPrivacyDialog(activity, privacyData, onAgreed);
            return;
        }
        InitData initData = DataManager.getInstance().getInitData(AccountRepository.getContext());
        String privacyUrl = initData == null ? "" : initData.getPrivacyUrl();
        String uaUrl = initData == null ? "" : initData.getUserAgreementUrl();
        PrivacyFunc.getInstance().show(activity, privacyUrl, uaUrl, onAgreed);
    }
}
