/*
 * Stand-in for FairBid's rewarded ads, served as house ads (see HouseAds); every one shown
 * rewards the user.
 */
package com.fyber.fairbid.ads;

import android.app.Activity;

import com.fyber.fairbid.ads.rewarded.RewardedListener;

public class Rewarded {
    private static final HouseAds ADS = new HouseAds("rewarded", true);

    public static void setRewardedListener(RewardedListener listener) {
        ADS.listener = listener;
    }

    public static void request(String id) {
        ADS.request(id);
    }

    public static boolean isAvailable(String id) {
        return ADS.isAvailable(id);
    }

    public static void show(String id, Activity activity) {
        ADS.show(id, activity);
    }
}
