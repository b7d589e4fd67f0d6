/*
 * Stand-in for FairBid's interstitial ads, served as house ads (see HouseAds).
 */
package com.fyber.fairbid.ads;

import android.app.Activity;

import com.fyber.fairbid.ads.interstitial.InterstitialListener;

/**
 * Requests fill at once here, unlike FairBid, which fetches ads remotely.
 */
public class Interstitial {
    private static final HouseAds ADS = new HouseAds("interstitial", false);

    public static void setInterstitialListener(InterstitialListener listener) {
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
