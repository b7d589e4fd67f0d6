/*
 * Stand-in for Play services' AppSet: hands out the App Set id client for a context.
 */
package com.google.android.gms.appset;

import android.content.Context;

public class AppSet {
    public static AppSetIdClient getClient(Context context) {
        return new AppSetIdClient(context);
    }
}
