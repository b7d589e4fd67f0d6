/*
 * Reports network connectivity to native code as a JSON object with "hasInternet" and "type"
 * ("isWifi", "isMobile" or "none"). init records the activity class and registers a pull query,
 * while dispatchNetworkStatus and dispatchStatus push the same shape as an event. The
 * ConnectivityManager is found through a static getContext method on the recorded class, called by
 * reflection. Monitoring itself is handed to NetStateMonitor.
 */
package gms.internetReachability;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import gms.nativeBridge.NativeBridge;
import gms.netstate.NetStateMonitor;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkReachability {
	/**
	 * Set by init; before that, getContext hits the caught NullPointerException and returns null.
	 */
	private static Class<?> activityClass = null;
	
	private static Activity getContext() {
		try {
			// invoke(null) calls a static no-argument getContext on the recorded class; any
			// failure returns null, so every caller must handle a missing manager.
			return (Activity) activityClass.getMethod("getContext").invoke(null);
		} catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException | NullPointerException e) {
			Log.e("InternetReachability", "stop", e);
			e.printStackTrace();
			return null;
		}
	}

	private static ConnectivityManager getConnectivityManager(){
		Activity activity = getContext();
		if(activity != null){
			return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return null;
	}

	private static JSONObject getNetworkStatus(Network network){
		boolean hasInternet = false;
		boolean isWifi = false;
		boolean isMobile = false;

		ConnectivityManager connectivityManager = getConnectivityManager();
		if(connectivityManager != null && network != null) {
			try {
				NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
				// VPN counts as Wi-Fi, and Wi-Fi wins over cellular when both transports are
				// present.
				isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
				isMobile = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
				hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
			} catch (Exception e) {
				Log.e("InternetReachability", e.getMessage());
			}
		}
		
		JSONObject status = new JSONObject();
		try {
			status.put("hasInternet", hasInternet);
			// For example, cellular only with internet gives
			// {"hasInternet":true,"type":"isMobile"}.
			status.put("type", isWifi ? "isWifi" : isMobile ? "isMobile" : "none");
		} catch (JSONException e) {
			Log.e("NetState", e.getMessage());
		}
		return status;
	}

	private static JSONObject buildStatus(boolean connected, boolean isWifi, boolean isMobile) {
		JSONObject status = new JSONObject();
		try {
			status.put("hasInternet", connected);
			status.put("type", isWifi ? "isWifi" : isMobile ? "isMobile" : "none");
		} catch (JSONException e) {
			Log.e("InternetReachability", e.getMessage());
		}
		return status;
	}

	private static JSONObject getCurrentStatus(){
		boolean connected = false;
		boolean isWifi = false;
		boolean isMobile = false;
		ConnectivityManager connectivityManager = getConnectivityManager();

		if(connectivityManager == null) {
			// Unlike every other path, this returns an object with no keys at all.
			return new JSONObject();
		}

		// Android M and later read capabilities of the active network, while older versions use
		// NetworkInfo; both give the same JSON shape.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Network network = connectivityManager.getActiveNetwork();
			return getNetworkStatus(network);
		} else {
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			if (activeNetwork != null) {
				// On this path "hasInternet" reflects isConnected, not the INTERNET capability
				// checked on newer versions.
				connected = activeNetwork.isConnected();
				isWifi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
						|| activeNetwork.getType() == ConnectivityManager.TYPE_VPN;
				isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
			}
			return buildStatus(connected, isWifi, isMobile);
		}
	}

	public static void init(Activity activity){
		activityClass = activity.getClass();
		NativeBridge.registerFunction("InternetReachability_getStatus", (params)-> {
			return getStatus(params);
		});
	}

	private static JSONObject getStatus(JSONObject params) {
		return getCurrentStatus();
	}

	public static void dispatchNetworkStatus(final Network network){
		JSONObject status = getNetworkStatus(network);
		NativeBridge.dispatchEvent("InternetReachability_setNetworkStatus", status);
	}

	public static void dispatchStatus(boolean connected, boolean isWifi, boolean isMobile){
		JSONObject status = buildStatus(connected, isWifi, isMobile);
		NativeBridge.dispatchEvent("InternetReachability_setNetworkStatus", status);
	}

	public static void startMonitoring(Context context) {
		NetStateMonitor.register(context);
	}

	public static void stopMonitoring(Context context) {
		NetStateMonitor.unregister(context);
	}
}
