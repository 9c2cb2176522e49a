package com.ew.intl.logic.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkCore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Deep link parameters are the query parameters of the URI that opened the game: the main
 * activity's starting intent. The registered listener hears of them when it registers.
 */
public class DeepLinkManager {

    private static volatile DeepLinkManager instance;

    private final Map<String, String> params = new HashMap<>();
    private DeepLinkListener listener;
    private boolean launchIntentRead;

    private DeepLinkManager() {
    }

    public static DeepLinkManager getInstance() {
        if (instance == null) {
            synchronized (DeepLinkManager.class) {
                if (instance == null) {
                    instance = new DeepLinkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Parameters already received are delivered to the new listener at once.
     */
    public static void registerListener(DeepLinkListener listener) {
        DeepLinkManager manager = getInstance();
        manager.listener = listener;
        Map<String, String> current = manager.getParams();
        if (listener != null && !current.isEmpty()) {
            AccountRepository.runOnMainThread(() -> listener.onDeepLink(current));
        }
    }

    /**
     * A copy of the latest link's parameters; empty when the game was not opened by a link.
     */
    public synchronized Map<String, String> getParams() {
        if (!launchIntentRead) {
            Activity activity = SdkCore.getInstance().getCurrentActivity();
            if (activity != null && params.isEmpty()) {
                launchIntentRead = true;
                readParams(activity.getIntent());
            }
        }
        return Collections.unmodifiableMap(new HashMap<>(params));
    }

    private boolean readParams(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque() || uri.getQueryParameterNames().isEmpty()) {
            return false;
        }
        params.clear();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            params.put(name, value == null ? "" : value);
        }
        return true;
    }

    public interface DeepLinkListener {
        void onDeepLink(Map<String, String> params);
    }
}
