/*
 * Dialog button handler that dismisses the dialog and then logs in again through SdkLogic.relogin,
 * passing null as the LoginCallback.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.content.DialogInterface;

class ReloginClickListener implements DialogInterface.OnClickListener {
    final SdkLogic sdkLogic;
    final Activity activity;

    ReloginClickListener(SdkLogic logic, Activity activity) {
        this.sdkLogic = logic;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.sdkLogic.relogin(this.activity, null);
    }
}
