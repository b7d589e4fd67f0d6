/* Native code schedules and cancels notifications; alarms and pushes post them. */
package gms.notifications;

import static android.app.Notification.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.provider.Settings;
import com.google.firebase.installations.FirebaseInstallations;
import com.ralvilor.tq.AppActivity;
import com.vizorapps.charmbrook.R;
import nativegame.GameHarness;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NotificationSchedulerTest extends GameHarness {
    /**
     * Alarms that notifications_init scheduled, read and fired through Robolectric's shadow of the
     * activity's AlarmManager.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf(activity.getSystemService(AlarmManager.class));
    }

    private ShadowNotificationManager posted() {
        return shadowOf(activity.getSystemService(NotificationManager.class));
    }

    /**
     * Builds single-quoted JSON, which org.json accepts; delay is in seconds and tag becomes the
     * notification id, so delay 3600 and tag 7 mean an alarm an hour ahead that posts id 7.
     */
    private static void init(String title, int delay, int tag) throws Exception {
        call("notifications_init", "{'title':'" + title + "','text':'Crops','delay':" + delay + ",'tag':" + tag + "}");
    }

    private String extra(int id, String key) {
        return posted().getNotification(id).extras.getString(key);
    }

    /**
     * Sends the alarm's PendingIntent as the system would at trigger time, then idles the main
     * looper so work it queued on the main thread runs.
     */
    private void fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        idle();
    }

    @Test
    public void aScheduledAlarmPostsTheNotificationThatOpensTheGame() throws Exception {
        long now = System.currentTimeMillis();
        init("Come back", 3600, 7);
        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // 3600 s is 3,600,000 ms after the time read before init; the 1000 ms tolerance covers the
        // time the call itself takes.
        assertEquals(now + 3600_000, alarm.triggerAtTime, 1000);
        fire(alarm);
        Notification n = posted().getNotification(7);
        assertEquals("Come back", extra(7, EXTRA_TITLE));
        assertEquals("Crops", extra(7, EXTRA_TEXT));
        assertEquals(R.drawable.icon_notif, n.getSmallIcon().getResId());
        Bitmap large = n.getLargeIcon().getBitmap();
        Bitmap art = BitmapFactory.decodeResource(activity.getResources(), 2131231098);
        // The two sampled points correspond when the posted large icon is that art scaled to three
        // quarters of its size.
        assertEquals(art.getPixel(32, 32), large.getPixel(24, 24));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping opens AppActivity and tells it which notification was tapped through the notifId
        // extra.
        assertEquals(7, tap.getIntExtra("notifId", -1));
    }

    @Test
    public void emptyTitleIsTheGameNameAndCancelRemovesAlarmAndNotification() throws Exception {
        init("", 0, 3);
        fire(alarms().getNextScheduledAlarm());
        // An empty title falls back to the game's name.
        assertEquals("Charmbrook", extra(3, EXTRA_TITLE));
        init("a", 60, 3);
        init("b", 60, 4);
        call("notifications_cancel", "{'tag':3}");
        assertNull(posted().getNotification(3));
        // Only tag 4's alarm survives the cancel of tag 3, which also removes notification 3
        // posted earlier.
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void enabledNeedsAppSwitchAndOpenChannelsSettingsOpen() throws Exception {
        assertTrue(isEnabled());
        posted().setNotificationsEnabled(false);
        assertFalse(isEnabled());
        posted().setNotificationsEnabled(true);
        activity.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("off", "off", NotificationManager.IMPORTANCE_NONE));
        assertFalse(isEnabled());
        call("notifications_open_app_settings", "{}");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    private boolean isEnabled() throws Exception {
        return result("notifications_is_enabled", "{}").getBoolean("isEnabled");
    }

    @Test
    public void tokenGoesToNativeAndAppsFlyerAndNeedsPlayServices() throws Exception {
        String token = FirebaseInstallations.getInstance().getToken(false).getResult().getToken();
        assertEquals(token, callAsync("notifications_remote", "{}").getString("token"));
        assertTrue(log("AppsFlyer").contains("updateServerUninstallToken " + token));
        // Without the Play services package the same request answers with an error instead of a
        // token.
        shadowOf(activity.getPackageManager()).removePackage("com.google.android.gms");
        assertEquals("Play services is unavailable", callAsync("notifications_remote", "{}").getString("error"));
    }

    @Test
    public void pushWithNotificationPostsItDataOnlyPostsNone() throws Exception {
        // A data-only push, with no gcm.notification keys, posts nothing.
        push(new Intent().putExtra("score", "1"));
        assertEquals(0, posted().size());
        push(new Intent().putExtra("gcm.notification.title", "News").putExtra("gcm.notification.body", "Hi"));
        // A push with a title and body posts id 0 with the body as its text.
        assertEquals("Hi", extra(0, EXTRA_TEXT));
    }

    private void push(Intent intent) throws Exception {
        Robolectric.buildService(MessagingService.class, intent).create().startCommand(0, 1);
        // Fires every scheduled alarm after the service handles the push, so a notification it
        // posts through an alarm shows up too.
        for (ScheduledAlarm a : alarms().getScheduledAlarms()) fire(a);
    }
}
