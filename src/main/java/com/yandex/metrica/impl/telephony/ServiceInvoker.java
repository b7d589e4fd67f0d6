/*
 * Calls a system service safely: gets the service by name, applies the given call to it, and
 * answers null when the service is absent or the call throws. Also tells whether the device runs
 * at least a given API level.
 */
package com.yandex.metrica.impl.telephony;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.function.Function;

public final class ServiceInvoker {

    private ServiceInvoker() {
    }

    @SuppressWarnings("unchecked")
    public static <T, R> R callSystemService(Function<T, R> fn, Context context, String serviceName,
                                             String description, String managerName) {
        Object service = context.getSystemService(serviceName);
        if (service == null) {
            Log.w("ServiceInvoker", managerName + " is not available for " + description);
            return null;
        }
        try {
            return fn.apply((T) service);
        } catch (Throwable t) {
            Log.w("ServiceInvoker", "Failed " + description + " with " + managerName, t);
            return null;
        }
    }

    public static boolean isApiLevelAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
