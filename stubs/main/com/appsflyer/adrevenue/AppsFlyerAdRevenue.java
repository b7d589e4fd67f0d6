/*
 * Stand-in for AppsFlyer's ad revenue connector. The attribution service cannot be reached here,
 * so each revenue report is written to the log under "AppsFlyerAdRevenue".
 */
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.Currency;
import java.util.Map;

public class AppsFlyerAdRevenue {
    static final String TAG = "AppsFlyerAdRevenue";
    private final Application application;

    private AppsFlyerAdRevenue(Application application) {
        this.application = application;
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        Log.i(TAG, "initialize for " + adRevenue.application.getPackageName());
    }

    public static void logAdRevenue(String networkName, MediationNetwork mediationNetwork, Currency currency,
                                    double revenue, Map<String, String> parameters) {
        // Only written to the log; the real connector sends this report to AppsFlyer.
        Log.i(TAG, "logAdRevenue network=" + networkName + " mediation=" + mediationNetwork + " currency="
                + currency.getCurrencyCode() + " revenue=" + revenue + " parameters=" + parameters);
    }

    public static class Builder {
        private final Application application;

        public Builder(Application application) {
            this.application = application;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(application);
        }
    }
}
