/*
 * Stand-in for Firebase Installations: getToken answers a completed task with this install's token,
 * made once and kept in SharedPreferences; a forced refresh makes a new one. Like the real SDK, it
 * finds the app's context by itself.
 */
package com.google.firebase.installations;

import android.app.ActivityThread;

import com.google.android.gms.common.internal.KeptId;
import com.google.android.gms.tasks.Task;

public class FirebaseInstallations {
    private static final FirebaseInstallations instance = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        String token = KeptId.get(ActivityThread.currentApplication(), "installation_token", forceRefresh);
        return new Task<>(new InstallationTokenResult(token));
    }
}
