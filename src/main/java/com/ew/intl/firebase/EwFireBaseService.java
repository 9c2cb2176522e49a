/*
 * Receives Firebase Cloud Messaging callbacks and hands them to ModuleHelper. A refreshed
 * registration token is stored through updateFirebaseToken, and each incoming message becomes a
 * showNotification request.
 */
package com.ew.intl.firebase;

import com.ew.intl.open.Logger;
import com.ew.intl.open.ModuleHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class EwFireBaseService extends FirebaseMessagingService {

    private static final String TAG = Logger.makeLogTag("EwFireBaseService");

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.d(TAG, "onNewToken: " + token);
        // Catching Throwable stops a failed token update from propagating out of the messaging
        // service callback; the failure is only logged.
        try {
            ModuleHelper.updateFirebaseToken(getApplicationContext(), token);
        } catch (Throwable e) {
            Logger.w(TAG, "updateFirebaseToken error", e);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        final RemoteMessage.Notification notification = remoteMessage.getNotification();
        String messageId = remoteMessage.getMessageId();
        Map<String, String> data = remoteMessage.getData();
        Logger.d(TAG, "remoteMessage: " + data + ", notification: " + notification);
        // Every message is passed on with its data map and id; a notification message's title and
        // body go in the map.
        if (notification != null) {
            // The map is copied before keys are added, so the message's own data map stays
            // unchanged. A null title or body is stored as a null value.
            data = new HashMap<>(data);
            data.put("title", notification.getTitle());
            data.put("body", notification.getBody());
        }
        ModuleHelper.showNotification(getApplicationContext(), data, messageId);
    }

}
