/* Native code asks the network status and gets events as the network changes. */
package gms.internetReachability;

import static android.net.ConnectivityManager.*;
import static android.net.NetworkCapabilities.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.*;
import gms.netstate.ConnectivityReceiver;
import nativegame.GameHarness;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.*;

public class NetworkReachabilityTest extends GameHarness {
    /**
     * Set by cm() on every call, so the test can reach the real manager right after using its
     * shadow.
     */
    private ConnectivityManager cm;

    private ShadowConnectivityManager cm() {
        cm = activity.getSystemService(ConnectivityManager.class);
        return shadowOf(cm);
    }

    private static String s(JSONObject o) throws Exception {
        return o.getBoolean("hasInternet") + " " + o.getString("type");
    }

    /**
     * A negative type means no active network. Otherwise a connected NetworkInfo of that type is
     * set, capabilities are put on the active network, and getStatus is asked, answering as
     * "hasInternet type".
     */
    private String status(int type, boolean internet, int... transports) throws Exception {
        cm().setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        if (type >= 0) cm().setNetworkCapabilities(cm.getActiveNetwork(), caps(internet, transports));
        return s(result("InternetReachability_getStatus", "{}"));
    }

    /**
     * Adds every given transport, and the INTERNET capability only when internet is true.
     */
    private static NetworkCapabilities caps(boolean internet, int... transports) {
        NetworkCapabilities c = ShadowNetworkCapabilities.newInstance();
        for (int t : transports) shadowOf(c).addTransportType(t);
        if (internet) shadowOf(c).addCapability(NET_CAPABILITY_INTERNET);
        return c;
    }

    /**
     * Joins each setNetworkStatus event as "hasInternet type,", so the order of events shows in
     * the string.
     */
    private String events() throws Exception {
        String all = "";
        for (JSONObject e : events("InternetReachability_setNetworkStatus")) all += s(e) + ",";
        return all;
    }

    @Test
    public void answersWifiCellularAndNoNetwork() throws Exception {
        assertEquals("true isWifi", status(TYPE_WIFI, true, TRANSPORT_WIFI));
        assertEquals("true isMobile", status(TYPE_MOBILE, true, TRANSPORT_CELLULAR));
        assertEquals("false none", status(-1, true));
    }

    @Test
    public void vpnCountsAsWifiOverCellularAndInternetNeedsTheCapability() throws Exception {
        // A VPN over cellular answers isWifi. Cellular without the INTERNET capability still
        // answers isMobile, but with hasInternet false.
        assertEquals("true isWifi", status(TYPE_VPN, true, TRANSPORT_CELLULAR, TRANSPORT_VPN));
        assertEquals("false isMobile", status(TYPE_MOBILE, false, TRANSPORT_CELLULAR));
    }

    @Test
    public void defaultNetworkCallbackAndConnectivityBroadcastReachNative() throws Exception {
        // Startup registers exactly one callback. onAvailable with Wi-Fi caps sends "true isWifi",
        // and onLost after the caps are removed sends "false none".
        assertEquals(1, cm().getNetworkCallbacks().size());
        NetworkCallback cb = cm().getNetworkCallbacks().iterator().next();
        Network n = cm.getActiveNetwork();
        cm().setNetworkCapabilities(n, caps(true, TRANSPORT_WIFI));
        cb.onAvailable(n);
        cm().setNetworkCapabilities(n, null);
        cb.onLost(n);
        Intent broadcast = new Intent(CONNECTIVITY_ACTION);
        // status is called here only to set the active network before each broadcast; its answer
        // is ignored.
        status(TYPE_MOBILE, true);
        new ConnectivityReceiver().onReceive(activity, broadcast);
        status(-1, true);
        new ConnectivityReceiver().onReceive(activity, broadcast);
        assertEquals("true isWifi,false none,true isMobile,false none,", events());
    }

    @Test
    public void anotherContextTakesTheCallbackOverAndCanRemoveIt() throws Exception {
        // Starting from the application replaces the activity's callback, so the count stays 1.
        // Stopping from the same context removes it.
        NetworkReachability.startMonitoring(activity.getApplication());
        assertEquals(1, cm().getNetworkCallbacks().size());
        NetworkReachability.stopMonitoring(activity.getApplication());
        assertEquals(0, cm().getNetworkCallbacks().size());
    }
}
