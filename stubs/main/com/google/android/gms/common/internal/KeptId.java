/*
 * Support for the Play services and Firebase stand-ins (no counterpart in those libraries): an id
 * made once from a random UUID and kept in SharedPreferences under its name, made anew on renew.
 */
package com.google.android.gms.common.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class KeptId {
    public static String get(Context context, String name, boolean renew) {
        SharedPreferences prefs = context.getSharedPreferences("gms_kept_ids", Context.MODE_PRIVATE);
        String id = prefs.getString(name, null);
        if (id == null || renew) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(name, id).apply();
        }
        return id;
    }
}
