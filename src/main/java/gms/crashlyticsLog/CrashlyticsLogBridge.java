/*
 * Forwards log lines and synthetic error reports from the native side to Firebase Crashlytics. A
 * report is rebuilt from a domain string, an integer code and optional key/value pairs. The pairs
 * become custom keys before the exception is recorded, so they accompany it. Every handler returns
 * an empty object and only prints JSON errors.
 */
package gms.crashlyticsLog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import gms.nativeBridge.NativeBridge;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashlyticsLogBridge {
    public static void registerFunctions() {
        NativeBridge.registerFunction("CrashlyticsLogger_log", args -> log(args));
        NativeBridge.registerFunction("CrashlyticsLogger_recordException", args -> recordException(args));
    }

    private static JSONObject log(JSONObject args) {
        try {
            String message = args.getString("message");
            FirebaseCrashlytics.getInstance().log(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    private static JSONObject recordException(JSONObject args) {
        try {
            // If "domain" or "code" is missing, JSONException skips the remaining steps and
            // nothing is recorded.
            String domain = args.getString("domain");
            Exception exception = new Exception(domain);
            int code = args.getInt("code");
            FirebaseCrashlytics.getInstance().setCustomKey("code", code);
            if (args.has("userInfo")) {
                JSONObject userInfo = args.getJSONObject("userInfo");
                Iterator<String> iter = userInfo.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Values are read with getString, so they are stored as string keys; a
                    // userInfo key named "code" replaces the integer set above.
                    FirebaseCrashlytics.getInstance().setCustomKey(key, userInfo.getString(key));
                }
            }
            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
