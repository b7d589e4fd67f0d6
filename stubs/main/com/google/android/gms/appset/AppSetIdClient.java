/*
 * Stand-in for Play services' AppSetIdClient: answers a completed task with the app-set id, made
 * once and kept in SharedPreferences.
 */
package com.google.android.gms.appset;

import android.content.Context;

import com.google.android.gms.common.internal.KeptId;
import com.google.android.gms.tasks.Task;

public class AppSetIdClient {
    private final Context context;

    AppSetIdClient(Context context) {
        this.context = context;
    }

    public Task<AppSetIdInfo> getAppSetIdInfo() {
        return new Task<>(new AppSetIdInfo(KeptId.get(context, "app_set_id", false)));
    }
}
