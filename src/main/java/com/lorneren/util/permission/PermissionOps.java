/*
 * Holds the name of one permission to request, fixed at construction, and prints it in toString.
 */
package com.lorneren.util.permission;

/**
 * 要申请的权限
 */
public class PermissionOps {

    /** 权限名, 如 android.permission.CAMERA */
    private final String permission;

    public PermissionOps(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    @Override
    public String toString() {
        return "PermissionOps{" + permission + "}";
    }
}
