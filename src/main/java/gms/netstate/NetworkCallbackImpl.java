/*
 * Forwards both gains and losses of the default network to
 * NetworkReachability.dispatchNetworkStatus with the affected Network, so both events reach it
 * through the same call.
 */
package gms.netstate;

import android.net.ConnectivityManager;
import android.net.Network;

import gms.internetReachability.NetworkReachability;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
    @Override
    public void onAvailable(Network network) {
        onNetworkChanged(network);
    }

    @Override
    public void onLost(Network network) {
        onNetworkChanged(network);
    }

    public void onNetworkChanged(Network network) {
        NetworkReachability.dispatchNetworkStatus(network);
    }
}
