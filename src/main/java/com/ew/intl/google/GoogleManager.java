package com.ew.intl.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.GoogleLoginData;

/**
 * Google Sign-In. No sign-in client is built into this app, so a login fails and no activity
 * result is consumed.
 */
public class GoogleManager {

    private static final GoogleManager INSTANCE = new GoogleManager();

    private GoogleManager() {
    }

    public static GoogleManager getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, Callback<GoogleLoginData> callback) {
        if (callback != null) {
            callback.onError(new ExError(-1, "Google sign-in is not available"));
        }
    }

    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
