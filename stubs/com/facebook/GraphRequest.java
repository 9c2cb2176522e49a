/*
 * Stand-in for the Facebook SDK's GraphRequest. The graph service is not rebuilt here: a "me"
 * request answers with the profile (id, name) of a user a test's own login call set up, and with
 * an error for any other token. The answer is delivered on the main looper.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class GraphRequest {
    private static final Map<String, String> testProfileNames = new HashMap<>();
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Test only: the profile name the graph holds for a user id (set by LoginManager.setTestLogin). */
    public static synchronized void setTestProfile(String userId, String name) {
        testProfileNames.put(userId, name);
    }

    public void executeAsync() {
        final JSONObject json;
        final GraphResponse response;
        synchronized (GraphRequest.class) {
            if (accessToken == null || accessToken.isExpired()) {
                json = null;
                response = new GraphResponse(null, "The access token is missing or expired");
            } else if (!testProfileNames.containsKey(accessToken.getUserId())) {
                json = null;
                response = new GraphResponse(null, "The graph service is not available");
            } else {
                json = new JSONObject();
                try {
                    json.put("id", accessToken.getUserId());
                    json.put("name", testProfileNames.get(accessToken.getUserId()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                response = new GraphResponse(json, null);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(json, response);
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
