/*
 * Stand-in for the AppsFlyer SDK's DeepLinkListener: receives the outcome of a deep link.
 */
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult deepLinkResult);
}
