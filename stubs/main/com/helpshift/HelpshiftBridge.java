/*
 * Stand-in for the Helpshift SDK's HelpshiftBridge: the support service cannot be reached here, so
 * install only logs its domain and app id under the tag "Helpshift".
 */
package com.helpshift;

import android.app.Activity;
import android.util.Log;

public class HelpshiftBridge {
    public static void install(Activity activity, String domain, String appId) {
        Log.i("Helpshift", "install " + activity.getPackageName() + " domain=" + domain + " appId=" + appId);
    }
}
