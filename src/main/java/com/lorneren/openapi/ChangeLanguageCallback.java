/*
 * Callback for a language change: success, or failure carrying an ErrorInfo.
 */
package com.lorneren.openapi;

import com.lorneren.open.ErrorInfo;

public interface ChangeLanguageCallback {

    void onChangeLanguageSuccess();

    void onChangeLanguageFailed(ErrorInfo errorInfo);
}
