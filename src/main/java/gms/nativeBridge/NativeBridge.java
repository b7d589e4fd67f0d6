/*
 * Routes calls by name between native code and Java. Java modules register synchronous or
 * asynchronous functions in two static maps. Native code calls call, callWithPrepare or callAsync
 * with a function name and a JSON argument string and gets back a JSON string, while asynchronous
 * results return through the native callback method, keyed by the caller's callbackId. init
 * records the Activity class, whose static getContext and instance runOnGLThread are reached by
 * reflection to move work onto the GL or UI thread. Before init, or when that reflection fails,
 * the work runs inline on the current thread.
 */
package gms.nativeBridge;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativeBridge {
    @FunctionalInterface
    public interface NativeFunction {
        JSONObject call(JSONObject args);
    }

    @FunctionalInterface
    public interface NativeFunctionCallback {
        void call(JSONObject args);
    }

    @FunctionalInterface
    public interface AsyncNativeFunction {
        void call(JSONObject args, NativeFunctionCallback callback);
    }

    private static final String TAG = "NativeBridge";

    /**
     * Set once by init. The thread helpers check it before they touch activityClass.
     */
    private static boolean initialized = false;
    private static Class<?> activityClass = null;

    /**
     * Plain HashMaps with no locking. Registering a name again replaces its function.
     */
    static Map<String, NativeFunction> nameToFunction = new HashMap<>();
    static Map<String, AsyncNativeFunction> nameToAsyncFunction = new HashMap<>();

    public static void init(Activity activity) {
        // Only the first Activity's class is kept, and later calls are ignored even when they pass
        // a different Activity.
        if (initialized) return;
        activityClass = activity.getClass();
        initialized = true;
    }

    public static void registerFunction(String name, NativeFunction function) {
        nameToFunction.put(name, function);
    }

    public static void registerAsyncFunction(String name, AsyncNativeFunction function) {
        nameToAsyncFunction.put(name, function);
    }

    public static void unregisterAsyncFunction(String name) {
        nameToAsyncFunction.remove(name);
    }

    /**
     * Async functions use this so their results reach native code on the GL thread. callAsync's
     * own callback calls the native callback on whatever thread invokes it.
     */
    public static void sendCallbackToGlThread(NativeFunctionCallback callback, JSONObject result) {
        runOnGLThread(() -> callback.call(result));
    }

    public static String convertCStringToJniSafeString(byte[] bytes) {
        // decode the raw native bytes as UTF-8, falling back to an empty string
        String str = "";
        try {
            // Malformed UTF-8 is replaced with substitute characters rather than raising, so the
            // catch mainly covers a null array.
            str = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns {"result": <function output>} on success. It returns {"error": "..."} when the name
     * is not registered or the function throws, which includes jsonArgs failing to parse as a
     * JSONObject. If writing the error itself fails, the outer catch leaves the object empty.
     */
    public static String call(String funcName, String jsonArgs) throws Error {
        JSONObject resultJson = new JSONObject();
        NativeFunction function;
        try {
            if (nameToFunction.containsKey(funcName)) {
                function = nameToFunction.get(funcName);
                try {
                    resultJson.put("result", function.call(new JSONObject(jsonArgs)));
                } catch (Exception e) {
                    System.out.println(funcName);
                    System.out.println(e.getMessage());
                    resultJson.put("error", "NativeBridge " + funcName + " call error: " + e.getMessage());
                }
            } else resultJson.put("error", "NativeBridge " + funcName + " not found");
        } catch (Exception e1) {
            System.out.println(funcName);
            System.out.println(e1.getMessage());
        }
        return resultJson.toString();
    }

    public static String callWithPrepare(String funcName, String jsonArgs) {
        // Looper.prepare throws if the thread already has a Looper, so it runs only on a thread's
        // first call. After that, functions that need a Looper on the calling thread can run from
        // native threads.
        if (null == Looper.myLooper()) {
            Looper.prepare();
        }
        return call(funcName, jsonArgs);
    }

    /**
     * The returned string carries only dispatch errors. An empty object means the function was
     * started, and its result arrives later through callback with the same callbackId.
     */
    public static String callAsync(String funcName, String jsonArgs, int callbackId) {
        JSONObject errorJson = new JSONObject();
        AsyncNativeFunction function;
        try {
            if (nameToAsyncFunction.containsKey(funcName)) {
                function = nameToAsyncFunction.get(funcName);
                try {
                    function.call(new JSONObject(jsonArgs), (JSONObject result) -> {
                        NativeBridge.callback(callbackId, result.toString());
                    });
                } catch (Exception e) {
                    System.out.println(funcName);
                    System.out.println(e.getMessage());
                    errorJson.put("error", "NativeBridge " + funcName + " call error: " + e.getMessage());
                }
            } else errorJson.put("error", "NativeBridge " + funcName + " not found");
        } catch (Exception e1) {
            System.out.println(funcName);
            System.out.println(e1.getMessage());
        }
        return errorJson.toString();
    }

    /**
     * Implemented in native code. It receives the callbackId passed to callAsync and the JSON
     * result string.
     */
    public static native void callback(int callbackId, String jsonArgs);

    @Deprecated
    public static void sendCallbackToGlThread(Class<?> clazz, NativeFunctionCallback callback, JSONObject result) {
        final Runnable r = () -> callback.call(result);
        try {
            // Takes the Activity class per call instead of relying on init. getContext is invoked
            // as a static method, and runOnGLThread is invoked on the instance it returns.
            Activity context = (Activity) clazz.getMethod("getContext").invoke(null);
            Method runOnGL = clazz.getMethod("runOnGLThread", Runnable.class);
            runOnGL.invoke(context, r);
        } catch (NoSuchMethodException ignore) {
            // Any of these reflection failures runs the callback inline on the current thread.
            r.run();
        } catch (IllegalAccessException ignore) {
            r.run();
        } catch (InvocationTargetException ignore) {
            r.run();
        }
    }

    public static void runOnGLThread(final Runnable r) {
        if (!initialized) {
            Log.e(TAG, "runOnGLThread not initialized");
            r.run();
            return;
        }
        try {
            Activity context = getActivity();
            // runOnGLThread is looked up on the recorded Activity class and invoked on the
            // instance that getContext returns. A null instance or a missing method ends in the
            // catch below.
            Method runOnGL = activityClass.getMethod("runOnGLThread", Runnable.class);
            runOnGL.invoke(context, r);
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException | NullPointerException e) {
            Log.e(TAG, "runOnGLThread", e);
            e.printStackTrace();
            // Running inline keeps the work from being dropped, but it then runs on the calling
            // thread instead of the GL thread.
            r.run();
        }
    }

    public static void runOnUiThread(final Runnable r) {
        // Looper.isCurrentThread exists only from API 23, so older versions compare the current
        // thread with the main looper's thread directly.
        boolean isUiThread;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            isUiThread = Looper.getMainLooper().isCurrentThread();
        else
            isUiThread = Thread.currentThread() == Looper.getMainLooper().getThread();

        // On the main thread the Runnable runs at once instead of being posted, so it finishes
        // before this method returns.
        if (isUiThread) {
            r.run();
            return;
        }
        if (!initialized) {
            Log.e(TAG, "runOnUiThread not initialized");
            r.run();
            return;
        }
        try {
            Activity context = getActivity();
            context.runOnUiThread(r);
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException | NullPointerException e) {
            Log.e(TAG, "runOnUiThread", e);
            e.printStackTrace();
            r.run();
        }
    }

    private static Activity getActivity() throws InvocationTargetException, IllegalAccessException, NoSuchMethodException, NullPointerException {
        Method getContext = activityClass.getMethod("getContext");
        // A null receiver invokes getContext as a static method. If it returns null, the callers
        // fail with NullPointerException and fall back to running inline.
        return (Activity)getContext.invoke(null);
    }

    public static native void nativeDispatchEvent(String name, String payload);

    public static void dispatchEvent(final String name, final JSONObject payload) {
        // The payload is serialized inside the Runnable, so changes made to it before the GL
        // thread runs are included in what is sent.
        runOnGLThread(() ->
                nativeDispatchEvent(name, payload.toString())
        );
    }
}
