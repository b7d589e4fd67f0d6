/*
 * Stand-in for the Pangle SDK's settings: the app id given to SdkRuntime.init, whether that start
 * ran, and the user's privacy choices as the app stored them under the IAB keys in its default
 * SharedPreferences (GDPR applies: IABTCF_gdprApplies, -1 when unset; US privacy string set: 1).
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SdkSettings {
    private static final SdkSettings instance = new SdkSettings();
    String appId;

    public static SdkSettings getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public int getInitStatus() {
        return SdkRuntime.getContext() != null ? 1 : 0;
    }

    public int getConsentStatus() {
        return prefs().getInt("IABTCF_gdprApplies", -1);
    }

    public int getDataStatus() {
        return prefs().getString("IABUSPrivacy_String", "").isEmpty() ? 0 : 1;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(SdkRuntime.getContext());
    }
}
