/*
 * Forwards the result of a single permission request, meaning the permission name and whether it
 * was granted, to the game's listener unchanged. With a null listener, the result is dropped.
 */
package com.lorneren.logic;

import com.lorneren.open.PermissionListener;
import com.lorneren.util.permission.IPermissionRequestCallback;

class SinglePermissionCallback implements IPermissionRequestCallback {
    final SdkLogic sdkLogic;
    final PermissionListener permissionListener;

    SinglePermissionCallback(SdkLogic logic, PermissionListener listener) {
        this.sdkLogic = logic;
        this.permissionListener = listener;
    }

    public void onFinished(String permission, boolean granted) {
        if (this.permissionListener != null) {
            this.permissionListener.onFinished(permission, granted);
        }

    }
}
