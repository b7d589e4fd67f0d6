/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib. Attribution cannot be reached here: start() answers
 * the conversion listener with an organic install (is_first_launch true only on the install's first
 * start) and watches resumed activities for deep links (an intent whose data carries
 * deep_link_value is FOUND, other data NOT_FOUND; each intent once). Events and ids it would send
 * are written to the log under the tag "AppsFlyer".
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private final Set<Intent> handledIntents = Collections.newSetFromMap(new WeakHashMap<>());

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public void start(Application application) {
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The first-launch flag comes only from a local preference, which is set before any
        // listener is told, so every later start reports false.
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Log.i(TAG, "start " + devKey + " first launch " + firstLaunch);

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                handleIntent(activity.getIntent());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });

        if (conversionListener != null) {
            Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            conversionData.put("is_first_launch", firstLaunch);
            // Called synchronously inside start with just these two keys, unlike the SDK, which
            // delivers server-supplied conversion data later.
            conversionListener.onConversionDataSuccess(conversionData);
        }
    }

    private void handleIntent(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || deepLinkListener == null || !handledIntents.add(intent))
            return;
        Log.i(TAG, "deep link " + data);
        String value = data.isHierarchical() ? data.getQueryParameter("deep_link_value") : null;
        if (value == null) {
            deepLinkListener.onDeepLinking(new DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null, null));
            return;
        }
        JSONObject clickEvent = new JSONObject();
        try {
            for (String name : data.getQueryParameterNames())
                clickEvent.put(name, data.getQueryParameter(name));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        deepLinkListener.onDeepLinking(new DeepLinkResult(DeepLinkResult.Status.FOUND,
                new DeepLink(value, clickEvent), null));
    }

    // Made once per install and kept.
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new SecureRandom().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /**
     * Only written to the log; unlike the SDK, no event is sent.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public void updateServerUninstallToken(Context context, String token) {
        // Only logged; no token reaches AppsFlyer.
        Log.i(TAG, "updateServerUninstallToken " + token);
    }

    public void setCustomerUserId(String userId) {
        Log.i(TAG, "setCustomerUserId " + userId);
    }
}
