/*
 * Stand-in for the Facebook SDK's AppEventsConstants: the app-event parameter names the project uses.
 */
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
}
