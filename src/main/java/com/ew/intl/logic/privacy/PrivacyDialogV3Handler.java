/*
 * Handles PrivacyStyle V3 by passing the activity, both URLs and the callback straight to
 * PrivacyDialogV3.showPrivacyDialog.
 */
package com.ew.intl.logic.privacy;

import android.app.Activity;

import com.ew.intl.open.SimpleCallback;
import com.ew.intl.ui.view.PrivacyDialogV3;

public class PrivacyDialogV3Handler implements PrivacyFunc.PrivacyPageHandler {

    @Override
    public void show(Activity activity, String privacyUrl, String uaUrl, SimpleCallback<Boolean> callback) {
        PrivacyDialogV3.showPrivacyDialog(activity, privacyUrl, uaUrl, callback);
    }
}
