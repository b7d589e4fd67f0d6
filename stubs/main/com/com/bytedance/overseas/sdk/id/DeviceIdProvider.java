/*
 * Stand-in for the Pangle SDK's device id provider: a random id made once and kept in the app's
 * SharedPreferences.
 */
package com.com.bytedance.overseas.sdk.id;

import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.core.SdkRuntime;

import java.util.UUID;

public class DeviceIdProvider {
    private static final DeviceIdProvider instance = new DeviceIdProvider();

    public static DeviceIdProvider getInstance() {
        return instance;
    }

    public String getDeviceId() {
        SharedPreferences prefs = SdkRuntime.getContext().getSharedPreferences("pangle_device_id", 0);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
