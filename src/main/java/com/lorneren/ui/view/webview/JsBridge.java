/*
 * Provides the script interface name that CommonWebView registers under, and a dispatch that
 * returns null for every call.
 */
package com.lorneren.ui.view.webview;

import android.app.Activity;

import com.lorneren.util.Logger;

public class JsBridge {

    public static final String INTERFACE_NAME = "null";

    private static final String TAG = Logger.makeTag("JS2Android");

    public String dispatch(Activity activity, String args, String body, int flag) {
        return null;
    }
}
