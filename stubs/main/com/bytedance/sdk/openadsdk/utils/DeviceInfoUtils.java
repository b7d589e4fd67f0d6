/*
 * Stand-in for the Pangle SDK's device info helper: the device's own values, read from Android.
 * getUrl answers the report server's address, the system property pangle.report.url, plus the
 * path.
 */
package com.bytedance.sdk.openadsdk.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.core.SdkRuntime;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfoUtils {
    public static String getUrl(String path) {
        return System.getProperty("pangle.report.url") + path;
    }

    public static String getDeviceType() {
        int size = SdkRuntime.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public static String getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static boolean isNotificationEnabled() {
        return ((NotificationManager) SdkRuntime.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    public static String getCarrier() {
        TelephonyManager telephony = (TelephonyManager) SdkRuntime.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null ? telephony.getNetworkOperatorName() : "";
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }
}
