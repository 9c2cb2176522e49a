/*
 * Signs the user in with Apple through Firebase Authentication's OAuth provider and turns the
 * result into an AppleUserData for the SDK callback. login stores the callback and builds a
 * provider that asks for the name and email scopes, with the device language as locale. It then
 * attaches to a sign-in already in flight if there is one, or else starts a new provider sign-in
 * activity. Both paths end in callbackLoginSuccess or callbackLoginFailed, which post to the UI
 * thread through ModuleHelper. The user id, display name and ID token are each read by a helper
 * that falls back to an empty string when reading throws.
 */
package com.ew.intl.firebase;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.intl.open.AppleUserData;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.ExError;
import com.ew.intl.open.Logger;
import com.ew.intl.open.ModuleHelper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.OAuthCredential;
import com.google.firebase.auth.OAuthProvider;

import java.util.ArrayList;
import java.util.List;

public class AppleHandler {

    private static final String PROVIDER_ID = "apple.com";
    private static final String TAG = Logger.makeLogTag("AppleHandler");

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AppleHandler instance;

    private AppleHandler() {
    }

    public static AppleHandler getInstance() {
        if (instance == null) {
            synchronized (AppleHandler.class) {
                if (instance == null) {
                    instance = new AppleHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by all login calls, and each call replaces it. A result still arriving from an
     * earlier login is therefore delivered to the most recent callback.
     */
    private Callback<AppleUserData> mCallback;

    public void login(Activity activity, Callback<AppleUserData> callback) {
        this.mCallback = callback;
        OAuthProvider.Builder providerBuilder = OAuthProvider.newBuilder(PROVIDER_ID);

        {
            // An anonymous ArrayList subclass whose instance initializer adds exactly two scopes,
            // name and email, before the list is handed to the provider builder.
            List<String> scopes =
                    new ArrayList<String>() {
                        {
                            add("name");
                            add("email");
                        }
                    };
            providerBuilder.setScopes(scopes);
        }

        {
            String localLangCode = getLocalLangCode();
            if (!TextUtils.isEmpty(localLangCode)) {
                providerBuilder.addCustomParameter("locale", localLangCode);
            }
        }

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // A pending result exists when a sign-in started earlier is still completing, for example
        // after the activity was recreated. Attaching to it avoids launching a second sign-in. On
        // this path the provider built above goes unused.
        Task<AuthResult> pending = mAuth.getPendingAuthResult();
        if (pending != null) {
            pending.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                @Override
                public void onSuccess(AuthResult authResult) {
                    callbackLoginSuccess(authResult);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (Logger.isLogEnabled()) {
                        Logger.w(TAG, "getPendingAuthResult onFailure: " + e);
                    }
                    // Both failure paths report LOGIN_FAIL with the same localized message. The
                    // cause goes only to the log.
                    callbackLoginFailed(new ExError(ErrorCode.LOGIN_FAIL, ModuleHelper.getString("ew_error_login_fail")));
                }
            });
        } else {
            if (Logger.isLogEnabled()) {
                Logger.w(TAG, "pending is null");
            }
            // Launches the Apple sign-in flow with the provider configured above. The Task
            // listeners fire once that flow completes or fails.
            FirebaseAuth.getInstance().startActivityForSignInWithProvider(activity, providerBuilder.build())
                    .addOnSuccessListener(
                            new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    callbackLoginSuccess(authResult);
                                }
                            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    if (Logger.isLogEnabled()) {
                                        Logger.w(TAG, "startActivityForSignInWithProvider onFailure: " + e);
                                    }
                                    callbackLoginFailed(new ExError(ErrorCode.LOGIN_FAIL, ModuleHelper.getString("ew_error_login_fail")));
                                }
                            });
        }
    }

    private String getLocalLangCode() {
        return ModuleHelper.getDefaultLocalLanguageCode();
    }

    /**
     * Each field is read independently, so one unreadable field leaves the others set. The token
     * is read a second time only for the log, which records whether it is present rather than its
     * value.
     */
    private AppleUserData createUserData(AuthResult authResult) {
        AppleUserData userData = new AppleUserData();
        userData.setUserId(getAppleUserId(authResult));
        userData.setUsername(getAppleUsername(authResult));
        userData.setToken(getAppleIdToken(authResult));

        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "AuthResult profile: " + (authResult != null && authResult.getAdditionalUserInfo() != null ? authResult.getAdditionalUserInfo().getProfile() : ""));
            Logger.d(TAG, "AuthResult: token: " + (TextUtils.isEmpty(getAppleIdToken(authResult)) ? "empty" : "present"));
            Logger.d(TAG, "createUserData: " + userData);
        }
        return userData;
    }

    /**
     * The Apple user id is the sub entry of the provider profile. A missing AdditionalUserInfo
     * gives an empty string, and an absent sub key gives null. A null profile or a non-String
     * value throws, is caught, and also gives an empty string.
     */
    private String getAppleUserId(AuthResult authResult) {
        try {
            if (authResult.getAdditionalUserInfo() == null) {
                return "";
            }
            return (String) authResult.getAdditionalUserInfo().getProfile().get("sub");
        } catch (Exception e) {
            if (Logger.isLogEnabled()) {
                Logger.w(TAG, "userId error: " + e);
            }
            return "";
        }
    }

    /**
     * A null user throws and yields an empty string; a user without a display name passes null
     * through.
     */
    private String getAppleUsername(AuthResult authResult) {
        try {
            return authResult.getUser().getDisplayName();
        } catch (Exception e) {
            if (Logger.isLogEnabled()) {
                Logger.w(TAG, "username error: " + e);
            }
            return "";
        }
    }

    /**
     * A null credential or one that is not an OAuthCredential throws on the call or the cast, and
     * the catch turns it into an empty string.
     */
    private String getAppleIdToken(AuthResult authResult) {
        try {
            OAuthCredential credential = (OAuthCredential) authResult.getCredential();
            return credential.getIdToken();
        } catch (Exception e) {
            if (Logger.isLogEnabled()) {
                Logger.w(TAG, "token error: " + e);
            }
            return "";
        }
    }

    /**
     * Without a callback the result is dropped. createUserData runs inside the posted task, so the
     * user data is built on the UI thread as well.
     */
    private void callbackLoginSuccess(AuthResult authResult) {
        if (mCallback == null) {
            return;
        }

        ModuleHelper.runOnUiThread(() -> mCallback.onSuccess(createUserData(authResult)));
    }

    /**
     * The error is captured as given and delivered on the UI thread; with no callback it is
     * discarded.
     */
    private void callbackLoginFailed(ExError error) {
        if (mCallback == null) {
            return;
        }

        ModuleHelper.runOnUiThread(() -> mCallback.onError(error));
    }

}
