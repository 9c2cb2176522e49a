/*
 * Forwards the results of a multiple-permission request to the game's listener. The list is passed
 * on as received, with no filtering. With a null listener, the results are dropped.
 */
package com.lorneren.logic;

import com.lorneren.open.MultiplePermissionsListener;
import com.lorneren.util.permission.IMultiplePermissionsRequestCallback;
import com.lorneren.util.permission.PermissionResult;

import java.util.List;

class MultiPermissionCallback implements IMultiplePermissionsRequestCallback {
    final SdkLogic sdkLogic;
    final MultiplePermissionsListener permissionsListener;

    MultiPermissionCallback(SdkLogic logic, MultiplePermissionsListener listener) {
        this.sdkLogic = logic;
        this.permissionsListener = listener;
    }

    public void onFinished(List<PermissionResult> results) {
        if (this.permissionsListener != null) {
            this.permissionsListener.onFinished(results);
        }

    }
}
