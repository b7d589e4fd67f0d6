/*
 * Stand-in for the Fyber/FairBid SDK's start object. b(appId) configures it, e() and d() are
 * further configuration steps, and j(activity) starts the SDK; until then g() answers false. The
 * ad service cannot be reached here, so each step is written to the log under "FairBid".
 */
package com.fyber;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class a {
    static final String TAG = "FairBid";
    static boolean started;
    private final String appId;

    private a(String appId) {
        this.appId = appId;
    }

    public static a b(String appId) {
        Log.i(TAG, "configure app " + appId);
        return new a(appId);
    }

    // Turns on the SDK's logging
    public void e() {
        Log.i(TAG, "logging on for app " + appId);
    }

    // A configuration step only: the SDK starts later, in j
    public void d() {
        Log.i(TAG, "app " + appId + " configured; start deferred");
    }

    public void j(Activity activity) {
        started = true;
        Log.i(TAG, "start app " + appId + " from " + activity.getClass().getName());
    }

    public static boolean g() {
        return started;
    }

    public static void i(Activity activity) {
        Log.i(TAG, "open test suite");
        activity.startActivity(new Intent(activity, ScreenActivity.class));
    }
}
