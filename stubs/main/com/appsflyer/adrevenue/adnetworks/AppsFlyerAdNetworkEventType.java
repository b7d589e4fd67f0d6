/*
 * Stand-in for AppsFlyer's ad revenue event types.
 */
package com.appsflyer.adrevenue.adnetworks;

public enum AppsFlyerAdNetworkEventType {
    INTERSTITIAL, REWARDED
}
