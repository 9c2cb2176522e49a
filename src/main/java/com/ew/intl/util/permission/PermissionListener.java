package com.ew.intl.util.permission;

import java.util.List;

public interface PermissionListener {
    /**
     * One result per requested permission, in the order requested.
     */
    void onFinished(List<PermissionResult> grants);
}
