/*
 * Keeps an unread count for the launcher badge in one preferences file. setBadgeCount stores the
 * count and posts a single notification under a fixed id, and resetBadgeCount stores 0 and cancels
 * that notification. Because both use the same id and key, the most recent call decides what is
 * shown.
 */
package com.ixveria.smkf_tech.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixveria.smkf_tech.R;

/**
 * 桌面角标。The count is stored (preferences "badge", key "count") and shown the way launchers read
 * it: as the number of a quiet notification that opens the app; a count of 0 removes it.
 */
public class BadgeUtil {

    private static final int NOTIFICATION_ID = 0x0BAD6E;
    private static final String CHANNEL_ID = "badge";

    public static void setBadgeCount(Context context, int count) {
        // Zero and negative counts take the reset path, e.g. setBadgeCount(ctx, -3) stores 0 and
        // removes the notification instead of showing a number.
        if (count <= 0) {
            resetBadgeCount(context);
            return;
        }
        context.getSharedPreferences("badge", Context.MODE_PRIVATE).edit().putInt("count", count).commit();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel. Calling createNotificationChannel again
        // with the same id on each update does not add a second channel. Minimum importance keeps
        // it quiet, while setShowBadge lets launchers show the count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "未读消息", NotificationManager.IMPORTANCE_MIN);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // FLAG_IMMUTABLE only exists from API 23, so older versions pass 0.
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, launch,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        }
        builder.setSmallIcon(R.drawable.push)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(count + "条未读消息")
                .setNumber(count)
                .setAutoCancel(true);
        // The fixed id means a new count replaces the previous notification instead of stacking
        // another one.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void resetBadgeCount(Context context) {
        context.getSharedPreferences("badge", Context.MODE_PRIVATE).edit().putInt("count", 0).commit();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
