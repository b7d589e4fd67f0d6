/*
 * Stand-in for Firebase Analytics: the service cannot be reached here, so each call logs what it
 * would send (event name and parameter bundle with each parameter's type, user property, user id) under the tag
 * "FirebaseAnalytics". Param and Event keep the documented names.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params + types(params));
    }

    /** The type of each parameter, as " key:Type", since the service keeps numbers apart from text. */
    static String types(Bundle params) {
        StringBuilder types = new StringBuilder();
        for (String key : params.keySet()) types.append(' ').append(key).append(':').append(params.get(key).getClass().getSimpleName());
        return types.toString();
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId: " + id);
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
        public static final String ITEM_ID = "item_id";
    }

    public static class Event {
        public static final String PURCHASE = "purchase";
    }
}
