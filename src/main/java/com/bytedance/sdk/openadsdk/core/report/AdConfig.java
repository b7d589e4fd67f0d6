/*
 * The settings the report server answers with, and the default ReportCallback. handleResponse
 * keeps the answer and stores it in the default SharedPreferences under KEY_STORED_STRING, where
 * DeviceInfoReporter.getStoredString reads it; loadLocal reads it back. isFieldEnabled and
 * getDebugInfo read the settings held now: a field is on unless the settings set it to 0.
 */
package com.bytedance.sdk.openadsdk.core.report;

import android.preference.PreferenceManager;

import com.bytedance.sdk.openadsdk.core.SdkRuntime;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig implements ReportCallback {
    public static final String KEY_STORED_STRING = "device_report_settings";

    private JSONObject settings = new JSONObject();

    @Override
    public void loadLocal() {
        String stored = DeviceInfoReporter.getStoredString(SdkRuntime.getContext());
        try {
            settings = stored.isEmpty() ? new JSONObject() : new JSONObject(stored);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(JSONObject json) {
        settings = json;
        PreferenceManager.getDefaultSharedPreferences(SdkRuntime.getContext()).edit()
                .putString(KEY_STORED_STRING, json.toString()).apply();
    }

    public boolean isFieldEnabled(String name) {
        return settings.optInt(name, 1) != 0;
    }

    public String getDebugInfo() {
        return settings.toString();
    }
}
