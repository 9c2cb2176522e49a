/*
 * Receives the outcome of a whole batch of permission requests in one call.
 */
package com.lorneren.util.permission;

import java.util.List;

/**
 * 多个权限的申请结果, 顺序与申请顺序相同
 */
public interface IMultiplePermissionsRequestCallback {

    void onFinished(List<PermissionResult> results);
}
