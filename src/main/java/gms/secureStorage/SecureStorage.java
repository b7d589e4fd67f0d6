/*
 * Stores string key/value pairs in app-private SharedPreferences for the native side, through two
 * functions registered on NativeBridge. register must run first, because it stores the activity
 * that every later call uses to read the package meta-data and open the preferences file. A read
 * replies {"result": value}, and a write saves the value in the background and then tells the
 * backup manager.
 */
package gms.secureStorage;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import gms.nativeBridge.NativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureStorage {
    // Preferences file name: the class name unless overridden by the "com.glera.backup_name" manifest meta-data
    private static SharedPreferences getPreferences() {
        String name = SecureStorage.class.getSimpleName();
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            String backupName = ai.metaData != null ? ai.metaData.getString("com.glera.backup_name", "no-value") : "no-value";
            // No meta-data at all, a missing meta-data key and a stored value of exactly "no-value"
            // keep the class name as the file name.
            if (backupName.compareTo("no-value") != 0) {
                name = backupName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the file name stays the class name, so storage still
            // opens.
            e.printStackTrace();
        }
        // The name is worked out again on every get and set, so the meta-data is read on each
        // call.
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Set only in register, and both handlers depend on it.
     */
    private static Activity activity;

    public static void register(Activity activity) {
        SecureStorage.activity = activity;
        NativeBridge.registerFunction("SecureStorage_getStorageValue", (JSONObject message) -> getStorageValue(message));
        NativeBridge.registerFunction("SecureStorage_setStorageValue", (JSONObject message) -> setStorageValue(message));
    }

    private static JSONObject getStorageValue(JSONObject message) {
        JSONObject reply = new JSONObject();
        try {
            String key = message.getString("key");
            SharedPreferences prefs = getPreferences();
            // A missing key gives "", the same reply as a stored empty string.
            String result = prefs.getString(key, "");
            reply.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reply;
    }

    private static JSONObject setStorageValue(JSONObject message) {
        try {
            String key = message.getString("key");
            String value = message.getString("value");
            SharedPreferences prefs = getPreferences();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // apply writes in the background; dataChanged then marks the package's data for the
            // next backup pass.
            editor.apply();
            BackupManager.dataChanged(activity.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is always empty; if "key" or "value" was missing, nothing is written.
        return new JSONObject();
    }
}
