/*
 * Stand-in for the FairBid SDK's start object. configureForAppId(appId) configures it, enableLogs()
 * and disableAutoRequesting() are further configuration steps, and start(activity) starts the SDK;
 * until then hasStarted() answers false. The ad service cannot be reached here, so each step is
 * written to the log under "FairBid".
 */
package com.fyber;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class FairBid {
    static final String TAG = "FairBid";
    static boolean started;
    private final String appId;

    private FairBid(String appId) {
        this.appId = appId;
    }

    public static FairBid configureForAppId(String appId) {
        Log.i(TAG, "configure app " + appId);
        return new FairBid(appId);
    }

    // Turns on the SDK's logging
    public void enableLogs() {
        Log.i(TAG, "logging on for app " + appId);
    }

    // Ads are requested by the app itself; the SDK starts later, in start
    public void disableAutoRequesting() {
        Log.i(TAG, "app " + appId + " requests its ads itself");
    }

    public void start(Activity activity) {
        started = true;
        Log.i(TAG, "start app " + appId + " from " + activity.getClass().getName());
    }

    public static boolean hasStarted() {
        return started;
    }

    public static void showTestSuite(Activity activity) {
        Log.i(TAG, "open test suite");
        activity.startActivity(new Intent(activity, ScreenActivity.class));
    }
}
