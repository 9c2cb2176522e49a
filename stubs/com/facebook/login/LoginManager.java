/*
 * Stand-in for the Facebook SDK's LoginManager. The login service is not rebuilt here: a login
 * answers onCancel, unless a test's own call (setTestLogin) has set the user who logs in; then it
 * succeeds with that token, which becomes the current one. Answers come on the main looper.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;

import java.util.Collection;

public final class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static AccessToken testLogin;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /** The latest callback replaces any earlier one. */
    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target;
        final AccessToken token;
        synchronized (this) {
            target = callback;
        }
        synchronized (LoginManager.class) {
            token = testLogin;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token != null) {
                AccessToken.setCurrentAccessToken(token);
            }
            if (target == null) {
                return;
            }
            if (token != null) {
                target.onSuccess(new LoginResult(token));
            } else {
                target.onCancel();
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Test only: logins succeed with this token, and the graph gives its user this name, until
     * called again with null.
     */
    public static synchronized void setTestLogin(AccessToken accessToken, String name) {
        testLogin = accessToken;
        if (accessToken != null) {
            GraphRequest.setTestProfile(accessToken.getUserId(), name);
        }
    }
}
