/*
 * Answers the native-bridge call Uuid_generate with a new random UUID string under "result".
 */
package gms.uuid;

import android.app.Activity;

import gms.nativeBridge.NativeBridge;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call hands back a new object, so two Uuid_generate calls give two different random version
 * 4 UUIDs.
 */
public class UuidBridge {
    public static void registerFunctions(Activity activity) {
        // The registered function ignores its arguments and answers only through generate's
        // returned object.
        NativeBridge.registerFunction("Uuid_generate", args -> generate(args));
    }

    private static JSONObject generate(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", UUID.randomUUID().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
