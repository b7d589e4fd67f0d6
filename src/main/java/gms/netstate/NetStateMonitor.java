/*
 * Watches network changes for one Context at a time. On API 24 and later it registers
 * NetworkCallbackImpl as the default-network callback, and on older versions it registers a
 * ConnectivityReceiver for the connectivity broadcast. The static fields hold the registered
 * context and listener so that unregister can remove the same object.
 */
package gms.netstate;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

public class NetStateMonitor {
    public static Context context;
    static ConnectivityReceiver connectivityReceiver;
    static ConnectivityManager.NetworkCallback defaultNetworkCallback;

    public static void register(Context _context) {
        // Identity check, so registering the context that is already stored again does nothing.
        if (context == _context) return;
        // A different context takes over: what the earlier one registered is removed first.
        if (context != null) unregister(context);
        context = _context;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                defaultNetworkCallback = new NetworkCallbackImpl();
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                cm.registerDefaultNetworkCallback(defaultNetworkCallback);
            } else {
                IntentFilter intentFilter
                        = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                connectivityReceiver = new ConnectivityReceiver();
                context.registerReceiver(connectivityReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregister(Context context) {
        // Only the stored context can unregister, and any other context is ignored. The stored
        // context is cleared even when unregistering throws.
        if (context == NetStateMonitor.context) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    connectivityManager.unregisterNetworkCallback(defaultNetworkCallback);
                    defaultNetworkCallback = null;
                } else {
                    context.unregisterReceiver(connectivityReceiver);
                    connectivityReceiver = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            NetStateMonitor.context = null;
        }
    }
}
