/*
 * Receives whether one permission was granted; PermissionHelper passes a null permission when none
 * was requested.
 */
package com.lorneren.util.permission;

/**
 * 单个权限的申请结果
 */
public interface IPermissionRequestCallback {

    void onFinished(String permission, boolean granted);
}
