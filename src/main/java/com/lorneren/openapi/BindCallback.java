package com.lorneren.openapi;

import android.os.Bundle;

/**
 * Result of a bind: the bundle carries "bindType" (int) and "status" (boolean), and "errMsg" on
 * failure.
 */
public interface BindCallback {

    String KEY_BIND_TYPE = "bindType";
    String KEY_STATUS = "status";
    String KEY_ERR_MSG = "errMsg";

    void onBind(Bundle bundle);
}
