/*
 * An ApiCallback<Void> that passes success and error to a wrapped caller callback on the main
 * thread through AccountHelper's helpers, with no tracking; its constructor takes the callback
 * before the context.
 */
package com.lorneren.logic;

import android.content.Context;

import com.lorneren.api.ApiCallback;
import com.lorneren.open.ErrorInfo;

class VoidCallbackForwarder implements ApiCallback<Void> {
    final ApiCallback callback;

    final Context context;

    VoidCallbackForwarder(ApiCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(Void object) {
        AccountHelper.postSuccess(object, callback);
    }

    @Override
    public void onError(ErrorInfo error) {
        AccountHelper.postError(context, error, callback);
    }
 }
