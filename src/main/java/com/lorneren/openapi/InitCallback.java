/*
 * Callback for init: success with InitData, or failure with an ErrorInfo.
 */
package com.lorneren.openapi;

import com.lorneren.open.ErrorInfo;

public interface InitCallback {

    void onInitSuccess(InitData initData);

    void onInitFailed(ErrorInfo errorInfo);
}
