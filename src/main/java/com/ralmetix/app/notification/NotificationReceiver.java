/*
 * Extends the push library's broadcast receiver, logging each push's message in the receive, build
 * and background-service hooks and otherwise deferring to the base class. The only change in
 * behavior is where opening a push leads.
 */
package com.ralmetix.app.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.kumulos.android.PushBroadcastReceiver;
import com.kumulos.android.PushMessage;
import com.ralmetix.app.activity.MainActivity;

public class NotificationReceiver extends PushBroadcastReceiver {
    @Override
    protected void onPushReceived(Context context, PushMessage message) {
        Log.d(TAG, "onPushReceived: " + message.getMessage());
        super.onPushReceived(context, message);
    }

    @Override
    protected void onPushOpened(Context context, PushMessage message) {
        super.onPushOpened(context, message);


    }

    @Override
    protected Notification buildNotification(Context context, PushMessage message) {
        Log.d(TAG, "onPushReceived: " + message.getMessage());
        return super.buildNotification(context, message);
    }

    @Override
    protected Intent getPushOpenActivityIntent(Context context, PushMessage message) {

        Log.d(TAG, "onPushReceived: " + message.getMessage());

        // Opening a push starts MainActivity with the whole PushMessage attached under the key
        // noti, in place of the base class's intent.
        return new Intent(context, MainActivity.class).putExtra("noti", message);
    }

    @Override
    protected Intent getBackgroundPushServiceIntent(Context context, PushMessage message) {
        Log.d(TAG, "onPushReceived: " + message.getMessage());

        return super.getBackgroundPushServiceIntent(context, message);
    }
}
