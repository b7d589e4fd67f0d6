/*
 * Stand-in for the Localytics SDK's Localytics. The analytics service cannot be reached here: each
 * call writes what it would send to the log under the tag "Localytics".
 */
package com.localytics.androidx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

public class Localytics {
    private static final String TAG = "Localytics";

    public static void autoIntegrate(Application application) {
        Log.i(TAG, "autoIntegrate " + application.getPackageName());
    }

    public static void registerPush() {
        Log.i(TAG, "registerPush");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public static void tagEvent(String eventName, Map<String, String> attributes, long customerValueIncrease) {
        Log.i(TAG, "tagEvent " + eventName + " " + attributes + " " + customerValueIncrease);
    }

    public static void setCustomDimension(int dimension, String value) {
        Log.i(TAG, "setCustomDimension " + dimension + " " + value);
    }

    public static void setCustomerId(String customerId) {
        Log.i(TAG, "setCustomerId " + customerId);
    }

    public static void tagScreen(String screen) {
        Log.i(TAG, "tagScreen " + screen);
    }
}
