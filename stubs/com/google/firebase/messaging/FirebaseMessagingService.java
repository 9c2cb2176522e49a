/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose
 * subclasses are told of new tokens and incoming messages. With no messaging server, a test or the
 * launcher creates the service and hands it a RemoteMessage it built.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called for each message that arrives; subclasses handle it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when the install's token is made or changes; subclasses keep it. */
    public void onNewToken(String token) {
    }
}
