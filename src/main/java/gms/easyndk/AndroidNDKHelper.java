/*
 * Carries messages between native code and the NDK receiver, the object that setNDKReceiver keeps
 * (the game activity). Native code calls receiveCppMessage with a JSON string that names a public
 * method of the receiver taking a JSONObject, and its parameters; the method then runs on the UI
 * thread. sendMessageWithParameters goes the other way and hands a method name and its parameters,
 * as one JSON string, to native code.
 */
package gms.easyndk;

import android.util.Log;

import gms.nativeBridge.NativeBridge;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidNDKHelper {
    private static final String TAG = "AndroidNDKHelper";
    private static final String METHOD_NAME = "calling_method_name";
    private static final String METHOD_PARAMS = "calling_method_params";

    private static Object receiver = null;

    public static void setNDKReceiver(Object receiver) {
        AndroidNDKHelper.receiver = receiver;
    }

    /**
     * Called by native code, for example with
     * {"calling_method_name":"share","calling_method_params":{"title":"t","text":"x"}}. Missing
     * parameters become an empty object; an unknown method, or no receiver, is only logged.
     */
    public static void receiveCppMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            JSONObject params = message.optJSONObject(METHOD_PARAMS);
            final JSONObject args = params != null ? params : new JSONObject();
            final Method method = receiver.getClass().getMethod(message.getString(METHOD_NAME), JSONObject.class);
            NativeBridge.runOnUiThread(() -> {
                try {
                    method.invoke(receiver, args);
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "receiveCppMessage", e);
                }
            });
        } catch (JSONException | NoSuchMethodException | NullPointerException e) {
            Log.e(TAG, "receiveCppMessage: " + json, e);
        }
    }

    public static void sendMessageWithParameters(String methodName, JSONObject params) {
        JSONObject message = new JSONObject();
        try {
            message.put(METHOD_NAME, methodName);
            message.put(METHOD_PARAMS, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallHandler(message.toString());
    }

    /**
     * Implemented in native code; receives the message built by sendMessageWithParameters.
     */
    private static native void nativeCallHandler(String json);
}
