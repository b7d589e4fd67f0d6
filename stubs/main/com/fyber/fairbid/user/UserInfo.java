/*
 * Stand-in for FairBid's user info: keeps the GDPR consent and the user id, and writes them to
 * the log under "FairBid".
 */
package com.fyber.fairbid.user;

import android.content.Context;
import android.util.Log;

public class UserInfo {
    static boolean gdprConsent;
    static String userId;

    public static void setGdprConsent(boolean consent, Context context) {
        gdprConsent = consent;
        Log.i("FairBid", "GDPR consent " + consent + " for " + context.getPackageName());
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i("FairBid", "user id " + id);
    }
}
