/*
 * Callback for a request: either the parsed result of type T or an ErrorInfo.
 */
package com.lorneren.api;

import com.lorneren.open.ErrorInfo;

public interface ApiCallback<T> {
    void onSuccess(T data);

    void onError(ErrorInfo error);
}
