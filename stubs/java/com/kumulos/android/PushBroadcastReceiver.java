// Stand-in for the Kumulos SDK's push receiver (kumulos-android is not served here): handles the
// RECEIVED / OPENED push broadcasts (PushMessage in EXTRA_PUSH_DATA) by posting a notification
// and opening the app; no push service delivers them here.
package com.kumulos.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class PushBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "PushBroadcastReceiver";
    public static final String ACTION_PUSH_RECEIVED = "com.kumulos.push.RECEIVED";
    public static final String ACTION_PUSH_OPENED = "com.kumulos.push.OPENED";
    public static final String EXTRA_PUSH_DATA = "com.kumulos.push.message";
    private static final String CHANNEL_ID = "kumulos_general";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessage message = intent.getParcelableExtra(EXTRA_PUSH_DATA);
        if (message == null) {
            return;
        }
        if (ACTION_PUSH_RECEIVED.equals(intent.getAction())) {
            onPushReceived(context, message);
        } else if (ACTION_PUSH_OPENED.equals(intent.getAction())) {
            onPushOpened(context, message);
        }
    }

    protected void onPushReceived(Context context, PushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = buildNotification(context, message);
        if (notification != null) {
            manager.notify((int) System.currentTimeMillis(), notification);
        }
        Intent service = getBackgroundPushServiceIntent(context, message);
        if (service != null) {
            context.startService(service);
        }
    }

    protected void onPushOpened(Context context, PushMessage message) {
        Intent intent = getPushOpenActivityIntent(context, message);
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    protected Notification buildNotification(Context context, PushMessage message) {
        Intent opened = new Intent(ACTION_PUSH_OPENED).setPackage(context.getPackageName())
                .putExtra(EXTRA_PUSH_DATA, message);
        PendingIntent content = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message.getMessage())
                .setContentIntent(content)
                .setAutoCancel(true)
                .build();
    }

    protected Intent getPushOpenActivityIntent(Context context, PushMessage message) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null ? null : launch.putExtra(EXTRA_PUSH_DATA, message);
    }

    protected Intent getBackgroundPushServiceIntent(Context context, PushMessage message) {
        return null;
    }
}
