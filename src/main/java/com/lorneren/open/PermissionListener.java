/*
 * Callback that receives one permission's name and whether it is enabled.
 */
package com.lorneren.open;

public interface PermissionListener {

    void onFinished(String permissionName, boolean enabled);
}
