/*
 * Stand-in for the Pangle SDK's runtime holder. The SDK's own start would set the app context and
 * app id; here the one static init does, called by whoever plays the SDK's start (an example or a
 * test). getConfig answers the shared settings, the default report callback.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.report.AdConfig;

public class SdkRuntime {
    private static Context context;
    private static final AdConfig config = new AdConfig();

    public static void init(Context context, String appId) {
        SdkRuntime.context = context.getApplicationContext();
        SdkSettings.getInstance().appId = appId;
    }

    public static Context getContext() {
        return context;
    }

    public static AdConfig getConfig() {
        return config;
    }
}
