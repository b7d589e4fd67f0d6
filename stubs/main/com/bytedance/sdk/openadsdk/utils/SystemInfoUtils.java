/*
 * Stand-in for the Pangle SDK's system info helper: the build fingerprint.
 */
package com.bytedance.sdk.openadsdk.utils;

import android.os.Build;

public class SystemInfoUtils {
    public static String getSystemInfo() {
        return Build.FINGERPRINT;
    }
}
