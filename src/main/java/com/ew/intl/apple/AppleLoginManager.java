/*
 * Exposes Apple sign-in through one shared instance, which hands the activity and callback to the
 * Firebase manager obtained for that activity.
 */
package com.ew.intl.apple;

import android.app.Activity;

import com.ew.intl.firebase.FirebaseManager;
import com.ew.intl.open.AppleUserData;
import com.ew.intl.open.Callback;

/**
 * Sign in with Apple, which runs through Firebase Auth.
 */
public class AppleLoginManager {

    /**
     * Created once when the class loads, so getInstance needs no locking.
     */
    private static final AppleLoginManager INSTANCE = new AppleLoginManager();

    private AppleLoginManager() {
    }

    public static AppleLoginManager getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, Callback<AppleUserData> callback) {
        FirebaseManager.getInstance(activity).loginApple(activity, callback);
    }
}
