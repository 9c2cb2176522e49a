/*
 * Callback that receives a list of permission results together in one call.
 */
package com.lorneren.open;

import com.lorneren.util.permission.PermissionResult;

import java.util.List;

public interface MultiplePermissionsListener {

    void onFinished(List<PermissionResult> results);
}
