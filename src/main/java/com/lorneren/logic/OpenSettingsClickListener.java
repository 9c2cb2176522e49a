/*
 * Dialog button handler that dismisses the dialog and then calls AppUtils.exitToHome with the
 * stored activity.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorneren.util.AppUtils;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final SdkLogic sdkLogic;
    final Activity activity;

    OpenSettingsClickListener(SdkLogic logic, Activity activity) {
        this.sdkLogic = logic;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.exitToHome(this.activity);
    }
}
