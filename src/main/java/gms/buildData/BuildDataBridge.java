/*
 * Answers two native-bridge calls with this app's own version name and version code. Each handler
 * reads PackageManager info for the activity's package and returns the value as a string under
 * "result". Any failure is swallowed and an empty object comes back, so callers must treat a
 * missing "result" key as an unknown version.
 */
package gms.buildData;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;

import gms.nativeBridge.NativeBridge;

import org.json.JSONObject;

public class BuildDataBridge {
    /**
     * Must run before the native side calls these names; the lambdas keep the activity for later
     * lookups.
     */
    public static void registerFunctions(Activity activity) {
        NativeBridge.registerFunction("BuildData_getVersionName", args -> getVersionName(activity, args));
        NativeBridge.registerFunction("BuildData_getVersionCode", args -> getVersionCode(activity, args));
    }

    private static JSONObject getVersionName(Activity activity, JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            result.put("result", packageInfo.versionName + "");
        } catch (Exception ignored) {
        }
        return result;
    }

    private static JSONObject getVersionCode(Activity activity, JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // API 28 and later report the full long code; older releases only have the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                result.put("result", packageInfo.getLongVersionCode() + "");
            } else {
                result.put("result", packageInfo.versionCode + "");
            }
        } catch (Exception ignored) {
        }
        return result;
    }
}
