/*
 * Posts a local notification from a broadcast whose extras carry "title", "msg" and a nonzero
 * "idx", but stops at once when XGameUtil.IsAppAlive returns a positive value for this package. On
 * API 26 and above it first registers the "notification" channel. It then builds a notification
 * that opens the app's launch activity when tapped and posts it under the idx value as its ID.
 */
package com.game.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class XNotificationReceiver extends BroadcastReceiver {
    private static String TAG = "Unity";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any positive return ends the broadcast before the extras are read, so nothing is posted
        // then.
        int nowIntState = XGameUtil.IsAppAlive(context, context.getPackageName());
        Log.i(TAG, " local receiver begin");
        if (nowIntState > 0)
            return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = intent.getStringExtra("title");
        String msg = intent.getStringExtra("msg");
        // The idx extra becomes the notification ID passed to notify, so two broadcasts with the
        // same idx replace one another; 0 is the default when it is missing and is rejected below.
        int index = intent.getIntExtra("idx", 0);
        Log.i(TAG, "  local receiver index " + index + "|title|" + msg);
        //校验数据
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(msg) || index == 0) {
            //无效通知
            Log.i(TAG, "  local  receiver notification is valid, " + index + "|" + title + "|" + msg);
            return;
        }
        String channelID = "notification";
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelID, "消息订阅", NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel whose ID already exists does not add a second one, so this can
            // run on every broadcast.
            notificationManager.createNotificationChannel(channel);
        }

        Intent intentResume = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent;
        // Android 12 (S) and above require a mutability flag on a PendingIntent; request code 0
        // with FLAG_UPDATE_CURRENT means every notification shares one PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intentResume,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intentResume,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Notification.Builder builder = new Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(msg)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setVibrate(new long[]{1000, 1000})
                .setLights(Color.GREEN, 3000, 3000)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        Notification notify;
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(channelID);
        }
        notify = builder.build();

        notificationManager.notify(index, notify);
        Log.e(TAG, " local receiver end");
    }

}
