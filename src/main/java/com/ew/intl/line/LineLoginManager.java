package com.ew.intl.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.LineUserData;

/**
 * LINE login. No LINE client is built into this app, so a login fails and no activity result is
 * consumed.
 */
public class LineLoginManager {

    private static final LineLoginManager INSTANCE = new LineLoginManager();

    private LineLoginManager() {
    }

    public static LineLoginManager getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, Callback<LineUserData> callback) {
        if (callback != null) {
            callback.onError(new ExError(-1, "LINE login is not available"));
        }
    }

    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
