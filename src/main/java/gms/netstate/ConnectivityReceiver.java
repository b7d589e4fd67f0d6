/*
 * Receives the connectivity broadcast that NetStateMonitor registers for before API 24, reads the
 * active NetworkInfo the way NetworkReachability does on that path, and dispatches the status to
 * native code.
 */
package gms.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import gms.internetReachability.NetworkReachability;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network reports not connected and type "none".
        boolean connected = activeNetwork != null && activeNetwork.isConnected();
        int type = activeNetwork != null ? activeNetwork.getType() : -1;
        NetworkReachability.dispatchStatus(connected,
                type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_VPN,
                type == ConnectivityManager.TYPE_MOBILE);
    }
}
