/*
 * Builds and posts a notification when the broadcast scheduled by NotificationScheduler arrives.
 * It reads the id, title, text and package name from the intent extras and creates a tap action
 * that opens the app's launch activity. On Android O and later it also creates a channel per
 * notification id. Subclasses supply the icons and may return a custom layout.
 */
package gms.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

public abstract class NotificationReceiver extends BroadcastReceiver {
    protected abstract int getSmallIconResId();
    protected abstract int getLargeIconResId();
    /**
     * Returning null keeps the standard layout. Returning views replaces the notification's
     * content with them.
     */
    protected RemoteViews buildRemoteViews(String packageName, String title, String text) { return null; }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            Bundle extras = intent.getExtras();
            // getInt gives 0 when the key is missing, so notifications without an id all share id
            // 0.
            int notificationId = extras.getInt("notifId");
            String text = extras.getString("text");
            String title = extras.getString("title");
            String packageName = extras.getString("packageName");

            final PackageManager pm=context.getPackageManager();
            // Missing extras or a missing launch intent throw NullPointerException. The catch
            // below handles it, and the broadcast ends without a notification.
            final Intent notificationIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            notificationIntent.putExtra("notifId", notificationId);
            // This only clears the package restriction. The component set by
            // getLaunchIntentForPackage still chooses the activity.
            notificationIntent.setPackage(null);
            // The notifId extra lets the launched activity tell which notification was tapped.
            // With SINGLE_TOP, an instance already on top receives it as a new intent instead of
            // being recreated.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            final int largeIcon = getLargeIconResId();
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), largeIcon);

            Notification.Builder builder;
            final int buildVersion = Build.VERSION.SDK_INT;
            if (buildVersion >= Build.VERSION_CODES.O) {
                //to add blink led we're create notificationChannel
                String channelId = "notification_channel_" + notificationId;
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // One channel per id, named after the title. For example, id 7 gets the channel
                // "notification_channel_7".
                NotificationChannel notificationChannel = new NotificationChannel(channelId, title, importance);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new Notification.Builder(context, channelId);
            } else {
                builder = new Notification.Builder(context);
            }
            // The request code is the notification id, so each notification keeps its own tap
            // intent. FLAG_IMMUTABLE is added only from API 23, and FLAG_ONE_SHOT lets the intent
            // be sent once.
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, buildVersion > Build.VERSION_CODES.LOLLIPOP_MR1 ? PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_ONE_SHOT);

            builder.setContentTitle(title).setContentText(text)
                    .setLargeIcon(bm)
                    .setSmallIcon(getSmallIconResId())
                    .setContentIntent(contentIntent).setStyle(new Notification.BigTextStyle().bigText(text)).setDefaults(Notification.DEFAULT_LIGHTS| Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true);
            RemoteViews remoteViews = buildRemoteViews(packageName, title, text);
            if (remoteViews != null) {
                builder.setContent(remoteViews);
            }
            Notification notification = builder.build();
            // Auto-cancel is set again on the built notification, in addition to setAutoCancel
            // above.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationId, notification);
            Log.i("AlarmReceiver", "notification sended: " + title + " " + text);
        } catch (RuntimeException e) {
            // getLocalizedMessage can be null, so the exception's toString is logged in that case.
            Log.e("AlarmReceiver", e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString());
        }
    }
}
