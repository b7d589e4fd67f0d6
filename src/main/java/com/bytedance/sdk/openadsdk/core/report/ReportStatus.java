/*
 * Keeps the status the last report ended with, in the default SharedPreferences under the key
 * that DeviceInfoReporter.getStoredInt reads.
 */
package com.bytedance.sdk.openadsdk.core.report;

import android.preference.PreferenceManager;

import com.bytedance.sdk.openadsdk.core.SdkRuntime;

public class ReportStatus {
    public static void update(int status) {
        PreferenceManager.getDefaultSharedPreferences(SdkRuntime.getContext()).edit()
                .putInt(com.bytedance.sdk.component.d.d.d.d1660098884753dc(""), status).apply();
    }
}
