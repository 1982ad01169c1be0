// Stand-in for the Kumulos SDK's push receiver (kumulos-android is not served here): handles the
// RECEIVED / OPENED push broadcasts (PushMessage in EXTRA_PUSH_DATA); an opened push opens the app.
// No push service delivers pushes here.
package com.kumulos.android;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "PushBroadcastReceiver";
    public static final String ACTION_PUSH_RECEIVED = "com.kumulos.push.RECEIVED";
    public static final String ACTION_PUSH_OPENED = "com.kumulos.push.OPENED";
    public static final String EXTRA_PUSH_DATA = "com.kumulos.push.message";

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

    /** No push service delivers pushes here: a received push shows nothing. */
    protected void onPushReceived(Context context, PushMessage message) {
    }

    protected void onPushOpened(Context context, PushMessage message) {
        Intent intent = getPushOpenActivityIntent(context, message);
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    protected Notification buildNotification(Context context, PushMessage message) {
        return null;
    }

    protected Intent getPushOpenActivityIntent(Context context, PushMessage message) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null ? null : launch.putExtra(EXTRA_PUSH_DATA, message);
    }

    protected Intent getBackgroundPushServiceIntent(Context context, PushMessage message) {
        return null;
    }
}
