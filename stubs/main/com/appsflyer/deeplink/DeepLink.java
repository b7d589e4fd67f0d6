/*
 * Stand-in for the AppsFlyer SDK's DeepLink: the deep_link_value of an opened link and its query
 * parameters as the click event.
 */
package com.appsflyer.deeplink;

import org.json.JSONObject;

public class DeepLink {
    private final String deepLinkValue;
    private final JSONObject clickEvent;

    public DeepLink(String deepLinkValue, JSONObject clickEvent) {
        this.deepLinkValue = deepLinkValue;
        this.clickEvent = clickEvent;
    }

    public String getDeepLinkValue() {
        return deepLinkValue;
    }

    public JSONObject getClickEvent() {
        return clickEvent;
    }
}
