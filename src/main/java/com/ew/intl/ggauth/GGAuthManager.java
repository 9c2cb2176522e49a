package com.ew.intl.ggauth;

import android.app.Activity;

import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.GGAuthInfo;

import java.lang.ref.WeakReference;

/**
 * Google sign-in through Google's authorization API. No such client is built into this app: it is
 * never available, and a login fails.
 */
public class GGAuthManager {

    private static final GGAuthManager INSTANCE = new GGAuthManager();

    private WeakReference<Activity> activityRef;

    private GGAuthManager() {
    }

    public static GGAuthManager getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return false;
    }

    /**
     * The activity a login would start from.
     */
    public void bindActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void login(Callback<GGAuthInfo> callback) {
        if (callback != null) {
            callback.onError(new ExError(-1, "Google authorization is not available"));
        }
    }
}
