/*
 * Starts Localytics analytics and the ad adapter once per process, when the application is created
 * and before any activity runs.
 */
package com.ralvilor.tq;

import android.app.Application;

import gms.adv.AdvertiseAdapter;
import gms.statistics.AnalyticsSender;

public class TQApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsSender.initLocalytics(this);
        AdvertiseAdapter.initialize(this);
    }
}
