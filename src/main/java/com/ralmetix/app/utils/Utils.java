/*
 * Static helpers for showing card numbers and for the cart's timed alarms.
 * startAlarmBroadcastReceiver schedules a wake-up alarm whose PendingIntent comes from
 * alarmIntent, and removeAlarmBroadcastReceiver rebuilds the same PendingIntent to cancel it, so
 * both must be given the same requestCode. When the alarm fires, CartAlarmReceiver reads the code
 * back from the intent extra. It then either broadcasts a cart-removal request inside the app's
 * own package or posts a warning notification.
 */
package com.ralmetix.app.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralmetix.app.R;

public class Utils {

    private static final String TAG = "Utils";
    private static final String CART_CHANNEL_ID = "cart";
    /** 45 minutes into the cart hold: warns that the cart will be emptied. */
    private static final int CART_WARNING = 1111;
    /** End of the 60-minute cart hold: the cart is emptied. */
    private static final int CART_EXPIRED = 1113;

    public enum CardType {
        /**
         * Each value lists its digit-group lengths, and their sum is the most digits
         * formatForViewing shows: 16 for VISA and 15 for AMEX.
         */
        VISA(4, 4, 4, 4), AMEX(4, 6, 5);

        private final int[] groups;

        CardType(int... groups) {
            this.groups = groups;
        }
    }

    /**
     * The digits of a card number in the card type's groups, e.g. "4111 1111 1111 1111" or "3782 822463 10005".
     */
    public static String formatForViewing(CharSequence text, CardType cardType) {
        // Non-digits are stripped first, then the digits are cut into the type's groups. A short
        // input stops early and digits past the last group are dropped: AMEX with "37828" gives
        // "3782" and then "8", shown as "3782 8".
        String digits = text.toString().replaceAll("\\D", "");
        StringBuilder builder = new StringBuilder();
        int start = 0;
        for (int group : cardType.groups) {
            if (start >= digits.length()) {
                break;
            }
            int end = Math.min(start + group, digits.length());
            if (start > 0) {
                builder.append(' ');
            }
            builder.append(digits, start, end);
            start = end;
        }
        return builder.toString();
    }

    public static void startAlarmBroadcastReceiver(Context context, int requestCode, long delayMs) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts from wall-clock time and wakes the device. set replaces an alarm
        // already scheduled with an equal PendingIntent.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, alarmIntent(context, requestCode));
    }

    public static void removeAlarmBroadcastReceiver(Context context, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = alarmIntent(context, requestCode);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent as well removes it from the system, so the next alarmIntent
        // call creates a fresh one.
        pendingIntent.cancel();
    }

    private static PendingIntent alarmIntent(Context context, int requestCode) {
        Intent intent = new Intent(context, CartAlarmReceiver.class);
        intent.putExtra("requestCode", requestCode);
        // Intents that differ only in extras match the same PendingIntent, so the requestCode
        // argument is what keeps the two alarms apart. FLAG_UPDATE_CURRENT writes new extras into
        // an existing PendingIntent. FLAG_IMMUTABLE exists only from API 23 (M), hence the version
        // check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    public static class CartAlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int requestCode = intent.getIntExtra("requestCode", 0);
            Log.d(TAG, "onReceive: " + requestCode);
            // A code other than these two is only logged.
            if (requestCode == CART_EXPIRED) {
                Intent removeIntent = new Intent("some_custom_id");
                removeIntent.setPackage(context.getPackageName());
                removeIntent.putExtra("cartItemRemove", true);
                context.sendBroadcast(removeIntent);
            } else if (requestCode == CART_WARNING) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Channels exist from API 26. Creating one that already exists changes
                    // nothing, so it is done on every warning.
                    manager.createNotificationChannel(new NotificationChannel(CART_CHANNEL_ID, "Cart",
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CART_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText("Your cart will be emptied in 15 minutes")
                        .setAutoCancel(true);
                // CART_WARNING doubles as the notification id, so a repeated warning replaces the
                // earlier one.
                manager.notify(CART_WARNING, builder.build());
            }
        }
    }
}
