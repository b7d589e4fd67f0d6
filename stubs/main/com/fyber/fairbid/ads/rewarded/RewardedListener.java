/*
 * Stand-in for FairBid's rewarded listener: the interstitial callbacks plus onCompletion.
 */
package com.fyber.fairbid.ads.rewarded;

import com.fyber.fairbid.ads.interstitial.InterstitialListener;

public interface RewardedListener extends InterstitialListener {
    void onCompletion(String placementId, boolean userRewarded);
}
