/*
 * Schedules, cancels and inspects local notifications and exposes these actions to native code
 * through NativeBridge. init must run first. It records the context's class, whose static
 * getContext supplies the Context for every later call, along with the receiver class that alarms
 * broadcast to, a default title and whether MIUI's power keeper is installed, and then it
 * registers the bridge functions. Scheduling builds a broadcast PendingIntent keyed by the
 * notification id and sets an RTC wakeup alarm, and the receiver class handles that broadcast when
 * it fires. The remote-token path checks Play services, fetches a Firebase Installations token and
 * passes either the token or an error to the bridge callback.
 */
package gms.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;

import gms.nativeBridge.NativeBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationScheduler {
    private static String defaultTitle;
    private static boolean miuiDetected;
    private static Class<? extends BroadcastReceiver> receiverClass;
    private static Class<?> activityClass = null;

    /**
     * The context's class is recorded rather than the context itself. Later calls fetch the
     * current instance through that class's static getContext, so the class must declare one.
     */
    public static void init(Context context, Class<? extends BroadcastReceiver> receiver, String defTitle) {
        activityClass = context.getClass();
        receiverClass = receiver;
        defaultTitle = defTitle;
        miuiDetected = isMiuiPowerKeeperPresent(context);
        NativeBridge.registerFunction("notifications_init", (JSONObject json) -> handleSchedule(json));
        NativeBridge.registerFunction("notifications_cancel", (JSONObject json) -> handleCancel(json));
        NativeBridge.registerAsyncFunction("notifications_remote", (JSONObject json, NativeBridge.NativeFunctionCallback callback) -> handleRemoteToken(json, callback));
        NativeBridge.registerFunction("notifications_is_enabled", (JSONObject json) -> handleIsEnabled(json));
        NativeBridge.registerFunction("notifications_open_app_settings", (JSONObject json) -> handleOpenAppSettings(json));
    }

    public static void scheduleNotification(String title, String text, int delaySeconds, int notificationId) {
        final Context context;
        try {
            context = getCurrentContext();
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            e.printStackTrace();
            return;
        }
        Intent notificationIntent = new Intent(context, receiverClass);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The trigger time is now plus delaySeconds. A delay of 3600 fires about an hour later,
        // and 0 fires at once, as does any time already in the past.
        cal.add(Calendar.SECOND, delaySeconds);

        notificationIntent.putExtra("text", text);
        // A null or empty title falls back to the default title given to init.
        if (title == null || title.isEmpty())
            title = defaultTitle;
        notificationIntent.putExtra("title", title);
        // These extra keys are the ones the receiver reads back.
        notificationIntent.putExtra("notifId", notificationId);
        notificationIntent.putExtra("packageName", context.getPackageName());

        // FLAG_UPDATE_CURRENT and the notificationId request code work together. Scheduling the
        // same id again rewrites the extras of the existing PendingIntent, and setting an alarm
        // for an equal PendingIntent replaces the earlier alarm, so each id has at most one
        // pending alarm.
        int intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        final int buildVersion = Build.VERSION.SDK_INT;
        // FLAG_IMMUTABLE is added only from API 23.
        if (buildVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            intentFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent broadcast = PendingIntent.getBroadcast(context, notificationId, notificationIntent, intentFlag);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (miuiDetected) {
            // exact alarm when MIUI's power keeper is installed
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), broadcast);
        } else {
            // From API 19, set is inexact, so delivery may be deferred.
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), broadcast);
        }
    }

    /**
     * Expects "title", "text", "delay" in seconds and "tag" as the id. A missing or wrongly typed
     * key skips scheduling, but an empty object is still returned, so the bridge reports no error.
     */
    private static JSONObject handleSchedule(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            String title = args.getString("title");
            String text = args.getString("text");
            int delaySeconds = args.getInt("delay");
            int notifId = args.getInt("tag");
            NotificationScheduler.scheduleNotification(title, text, delaySeconds, notifId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject handleCancel(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            int notifId = args.getInt("tag");
            cancelNotification(notifId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void cancelNotification(int notifId) {
        try {
            // The Intent's component and the request code must match those used in
            // scheduleNotification for AlarmManager.cancel to find the alarm. Extras are ignored
            // in that match, so a bare Intent is enough. Failures, including a call before init,
            // are caught and printed.
            Intent intent = new Intent(getCurrentContext(), receiverClass);
            int intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
            final int buildVersion = Build.VERSION.SDK_INT;
            if (buildVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    intentFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            }
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(getCurrentContext(), notifId, intent, intentFlag);

            final AlarmManager alarmManager = (AlarmManager) getCurrentContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // From API 23, any notification already shown with the same id is also removed.
            if(buildVersion >= Build.VERSION_CODES.M){
                final NotificationManager notificationManager = (NotificationManager) getCurrentContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(notifId);
                }
            }

        } catch (RuntimeException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Before O this defers to NotificationManagerCompat. On O and later it needs app-level
     * notifications switched on and no channel at importance NONE, so one blocked channel among
     * three gives false. Any failure, such as a call before init, also gives false.
     */
    public static boolean areNotificationsEnabled(){
        try {
            final Context context = getCurrentContext();

            final int buildVersion = Build.VERSION.SDK_INT;
            if (buildVersion < Build.VERSION_CODES.O) {
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            } else {
                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (!notificationManager.areNotificationsEnabled()) {
                    return false;
                }
                final List<NotificationChannel> channels = notificationManager.getNotificationChannels();
                for (NotificationChannel channel : channels) {
                    if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE)
                        return false;
                }
                return true;
            }
        } catch (RuntimeException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A failed fetch reaches here as an empty token and becomes {"error": "Can't get token"},
     * otherwise the result is {"token": ...}. The callback is called directly, on whatever thread
     * the token task's listener runs on, not posted to the GL thread.
     */
    private static void sendTokenResult(NativeBridge.NativeFunctionCallback callback, String token) {
        JSONObject result = new JSONObject();
        try {
            if (!token.isEmpty()) {
                result.put("token", token);
            } else {
                result.put("error", "Can't get token");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.call(result);
    }

    private static void handleRemoteToken(JSONObject args, NativeBridge.NativeFunctionCallback callback) {
        // checkPlayServices may show a resolution dialog. When it returns false, no token is
        // requested.
        if (checkPlayServices()) {
            fetchToken(token -> sendTokenResult(callback, token));
        } else {
            try {
                JSONObject result = new JSONObject();
                result.put("error", "Play services is unavailable");
                callback.call(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static JSONObject handleIsEnabled(JSONObject args) {
        JSONObject result = new JSONObject();
        boolean enabled = areNotificationsEnabled();
        try {
            result.put("isEnabled", enabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject handleOpenAppSettings(JSONObject args) {
        final Context context;
        try {
            context = getCurrentContext();
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }

        // From O, the platform's package extra is used. Lollipop through N use the "app_package"
        // and "app_uid" extras, and older versions open the app details screen instead.
        final Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        // Exceptions here are not caught. If no activity handles the intent, the exception reaches
        // NativeBridge.call, which reports it as an error.
        context.startActivity(intent);
        return new JSONObject();
    }

    private static Context getCurrentContext() throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // Requires init, because activityClass is null before it and getMethod then throws
        // NullPointerException.
        Method getContext = activityClass.getMethod("getContext");
        return (Context)getContext.invoke(null);
    }

    private static boolean isMiuiPowerKeeperPresent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only the package's presence matters, and its metadata is never read.
            packageManager.getPackageInfo("com.miui.powerkeeper", PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkPlayServices() {
        try {
            final Context context = getCurrentContext();
            int status = GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(context);
            if (status == ConnectionResult.SUCCESS) {
                return true;
            } else {
                if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                    // The cast assumes getContext returns an Activity. If it does not, the
                    // ClassCastException is caught as a RuntimeException and the method returns
                    // false.
                    GoogleApiAvailability.getInstance()
                            .getErrorDialog((Activity)context, status,
                                    9000).show();
                }
                return false;
            }
        } catch (RuntimeException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Callback type for fetchToken, which passes failures as an empty string rather than null.
     */
    public interface TokenCallback<T> {
        void onResult(@NonNull T token);
    }

    /**
     * A failed task, or a successful one with no result, maps to the empty string.
     */
    private static void onTokenTaskComplete(TokenCallback<String> callback, @NonNull Task<InstallationTokenResult> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            callback.onResult(task.getResult().getToken());
        } else {
            callback.onResult("");
        }
    }

    public static void fetchToken(@NonNull TokenCallback<String> callback) {
        // getToken(false) returns a cached installation token while it is still valid instead of
        // forcing a refresh. The listener runs once the task completes.
        FirebaseInstallations.getInstance().getToken(false).addOnCompleteListener(task -> onTokenTaskComplete(callback, task));
    }
}
