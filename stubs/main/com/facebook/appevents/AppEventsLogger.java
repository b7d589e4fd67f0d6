/*
 * Stand-in for the Facebook SDK's AppEventsLogger. Facebook app events cannot be sent here: each call
 * writes what it would send to the log under the tag "Facebook".
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "Facebook";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp " + application.getPackageName());
    }

    public static void setUserID(String userId) {
        Log.i(TAG, "setUserID " + userId);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Log.i(TAG, "logPurchase " + amount.toPlainString() + " " + currency.getCurrencyCode() + " " + parameters);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder types = new StringBuilder();
        for (String key : parameters.keySet()) types.append(' ').append(key).append(':').append(parameters.get(key).getClass().getSimpleName());
        Log.i(TAG, "logEvent " + eventName + " " + parameters + types);
    }
}
