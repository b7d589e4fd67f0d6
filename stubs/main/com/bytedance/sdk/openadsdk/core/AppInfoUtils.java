/*
 * Stand-in for the Pangle SDK's app info helper: the app's version name and label, read from the
 * PackageManager.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {
    public static String getAppVersion() {
        Context context = SdkRuntime.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
