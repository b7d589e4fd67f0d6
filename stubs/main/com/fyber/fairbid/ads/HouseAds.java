/*
 * Stand-in logic shared by FairBid's Interstitial and Rewarded: a house ad always fills, so a
 * request makes the placement available until it is shown. Each step is written to the log under
 * "FairBid" and reported to the listener.
 */
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.util.Log;

import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.fairbid.ads.rewarded.RewardedListener;

import java.util.HashSet;
import java.util.Set;

class HouseAds {
    private final String kind;
    private final boolean rewards;
    private final Set<String> available = new HashSet<>();
    InterstitialListener listener;

    HouseAds(String kind, boolean rewards) {
        this.kind = kind;
        this.rewards = rewards;
    }

    void request(String id) {
        Log.i("FairBid", "request " + kind + " " + id);
        listener.onRequestStart(id);
        available.add(id);
        listener.onAvailable(id);
    }

    boolean isAvailable(String id) {
        return available.contains(id);
    }

    // A rewarded placement also reports its completion before it hides
    void show(String id, Activity activity) {
        ImpressionData impression = new ImpressionData();
        if (!available.remove(id)) {
            Log.i("FairBid", "show " + kind + " " + id + ": not available");
            listener.onShowFailure(id, impression);
            return;
        }
        Log.i("FairBid", "show " + kind + " " + id + " in " + activity.getClass().getName()
                + ", impression " + impression.getImpressionId());
        listener.onShow(id, impression);
        if (rewards) {
            ((RewardedListener) listener).onCompletion(id, true);
        }
        listener.onHide(id);
    }
}
