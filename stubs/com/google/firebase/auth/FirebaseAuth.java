/*
 * Stand-in for Firebase Authentication. The sign-in service is not rebuilt here: a provider sign-in
 * answers with a failed Task saying the service is unavailable, unless a test's own call
 * (setTestSignedInUser) has set the user the provider signs in.
 */
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private static String testUserId;
    private static String testDisplayName;
    private static String testIdToken;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** The stand-in's sign-ins answer at once, so none is ever left pending. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        synchronized (FirebaseAuth.class) {
            if (testUserId == null) {
                return Tasks.forException(new IllegalStateException(
                        "The sign-in service for " + provider.getProviderId() + " is not available"));
            }
            Map<String, Object> profile = new HashMap<>();
            profile.put("sub", testUserId);
            return Tasks.forResult(new AuthResult(
                    new FirebaseUser(testUserId, testDisplayName),
                    new AdditionalUserInfo(provider.getProviderId(), profile),
                    new OAuthCredential(provider.getProviderId(), testIdToken)));
        }
    }

    /**
     * Test only: provider sign-ins succeed as this user (the provider's user id, a display name and
     * the provider's id token) until called again with a null userId.
     */
    public static synchronized void setTestSignedInUser(String userId, String displayName, String idToken) {
        testUserId = userId;
        testDisplayName = displayName;
        testIdToken = idToken;
    }
}
