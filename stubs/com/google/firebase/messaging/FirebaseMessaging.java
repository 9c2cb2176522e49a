/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging. There is no messaging server: the
 * token is made once per install (random) and kept in the app's shared preferences.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public final class FirebaseMessaging {
    private static final String PREFS = "firebase_messaging_stand_in";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging instance;
    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    /** Needs the default FirebaseApp (FirebaseApp.initializeApp) first. */
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * Gives a Task that is already complete, holding a token made here from 64 random characters
     * and kept in shared preferences, unlike Firebase, which gets its token from its messaging
     * backend.
     */
    public Task<String> getToken() {
        return Tasks.forResult(installToken());
    }

    private synchronized String installToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            StringBuilder builder = new StringBuilder();
            SecureRandom random = new SecureRandom();
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
            for (int i = 0; i < 64; i++) {
                builder.append(chars.charAt(random.nextInt(chars.length())));
            }
            token = builder.toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
