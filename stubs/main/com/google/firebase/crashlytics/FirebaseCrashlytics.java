/*
 * Stand-in for Firebase Crashlytics: the crash service cannot be reached here, so each call logs
 * what it would send under the tag "FirebaseCrashlytics".
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, "log: " + message);
    }

    public void setCustomKey(String key, int value) {
        Log.i(TAG, "setCustomKey int " + key + "=" + value);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "setCustomKey string " + key + "=" + value);
    }

    public void recordException(Throwable throwable) {
        Log.i(TAG, "recordException: " + throwable);
    }

    public void setUserId(String userId) {
        Log.i(TAG, "setUserId: " + userId);
    }
}
