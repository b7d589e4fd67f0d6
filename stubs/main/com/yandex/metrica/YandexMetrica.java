/*
 * Stand-in for Yandex Metrica's YandexMetrica. The analytics service cannot be reached here: each
 * call writes what it would send to the log under the tag "YandexMetrica".
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.yandex.metrica.profile.UserProfile;

public class YandexMetrica {
    private static final String TAG = "YandexMetrica";

    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i(TAG, "activate " + config.apiKey + " crashReporting " + config.crashReporting);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "enableActivityAutoTracking " + application.getPackageName());
    }

    public static void reportEvent(String eventName, String jsonValue) {
        Log.i(TAG, "reportEvent " + eventName + " " + jsonValue);
    }

    public static void reportUserProfile(UserProfile profile) {
        Log.i(TAG, "reportUserProfile " + profile.getUserProfileUpdates());
    }

    public static void setUserProfileID(String profileId) {
        Log.i(TAG, "setUserProfileID " + profileId);
    }
}
