package com.ew.intl.param;

import com.ew.intl.logic.SdkCore;

/**
 * The channel SDK's settings the super SDK asks for by name (SDKUtils): the privacy and
 * user-agreement URLs the server's init answer gave.
 */
public class ParamsHelper {

    private ParamsHelper() {
    }

    public static String getPrivacyUrl() {
        return SdkCore.getInstance().getPrivacyUrl();
    }

    public static String getUserAgreementUrl() {
        return SdkCore.getInstance().getUserAgreementUrl();
    }
}
