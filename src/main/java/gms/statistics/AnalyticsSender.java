/*
 * Passes analytics calls from native code to several SDKs (Firebase, AppsFlyer, Facebook app
 * events, Yandex Metrica, Localytics) and sends AppsFlyer attribution and deep-link results back
 * to native as events. initLocalytics, given the Application, and then initialize, given the
 * launching activity and its manifest meta-data, fill enabledSystems, the shared set that gates
 * every handler; initialize also registers the NativeBridge functions. Most messages carry a
 * "systems" array, and a system is used only when it is both enabled and listed. Conversion and
 * deep-link results are kept in static fields so native can fetch them later, and every handler
 * replies with a JSON object.
 */
package gms.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.localytics.androidx.Localytics;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.UserProfile;

import gms.nativeBridge.NativeBridge;
import gms.utils.MapJsonConverter;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsSender {

    private static FirebaseAnalytics firebaseAnalytics;
    private static AppEventsLogger facebookLogger;
    /**
     * Starts as an empty object, so getConversionData never returns null before the first
     * AppsFlyer callback.
     */
    private static JSONObject conversionData = new JSONObject();
    private static JSONObject deepLinkData = new JSONObject();

    /**
     * Holds "firebase" always, and the other system names only when their SDK was set up.
     */
    private static final Set<String> enabledSystems = new HashSet<>();

    public static void onNewIntent(Activity activity, Intent intent) {
        Localytics.onNewIntent(activity, intent);
    }

    public static void updateUninstallToken(Context context, String token) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
    }

    static AppsFlyerConversionListener conversionListener
            = new AppsFlyerConversionListener() {
        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {}

        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            try {
                // The converted data is cached before it is sent, so a later
                // AnalyticsSender_getConversionData returns the same object native got in this
                // event.
                JSONObject conversion = (JSONObject) MapJsonConverter.toJson(conversionData);
                setConversionData(conversion);
                NativeBridge.dispatchEvent("loadConversionData", AnalyticsSender.conversionData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAttributionFailure(String errorMessage) {}

        // The failure goes out under the same "onConversionDataError" event as deep-link errors;
        // native tells them apart by the "What" field.
        @Override
        public void onConversionDataFail(String errorMessage) {
            Log.i("AnalyticsSender", "onConversionDataFail:" + errorMessage);
            JSONObject error = new JSONObject();
            try {
                error.put("What", "onConversionDataFail");
                error.put("Details", errorMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NativeBridge.dispatchEvent("onConversionDataError", error);
        }
    };

    static DeepLinkListener deepLinkListener = new DeepLinkListener(){
        @Override
        public void onDeepLinking(@NonNull DeepLinkResult deepLinkResult) {
            // Any status other than FOUND or ERROR sends nothing and leaves the cached deep-link
            // data as it was.
            if (deepLinkResult.getStatus() == DeepLinkResult.Status.FOUND) {
                try {
                    // The new object is cached first and then filled in place, so the cached field
                    // and the sent object are the same instance.
                    JSONObject deeplink = setDeepLinkData(new JSONObject());
                    deeplink.put("deeplink", deepLinkResult.getDeepLink().getDeepLinkValue());
                    deeplink.put("data", deepLinkResult.getDeepLink().getClickEvent());
                    NativeBridge.dispatchEvent("onDeeplinkHandled", deepLinkData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLinkResult.getStatus() == DeepLinkResult.Status.ERROR) {
                JSONObject error = new JSONObject();
                try {
                    error.put("What", "onDeepLinkingFailure");
                    error.put("Details", deepLinkResult.getError());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeBridge.dispatchEvent("onConversionDataError", error);
            }
        }
    };

    /**
     * Each setter returns its argument so a caller can store an object and keep filling it in one
     * step.
     */
    static JSONObject setConversionData(JSONObject conversionData) {
        AnalyticsSender.conversionData = conversionData;
        return conversionData;
    }

    static JSONObject setDeepLinkData(JSONObject deepLinkData) {
        AnalyticsSender.deepLinkData = deepLinkData;
        return deepLinkData;
    }

    private static Class<?> activityClass;

    // The activity class exposes a static getContext() returning the current activity
    private static Activity getActivity()
            throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // Calls the static getContext on the activity class saved by initialize, using a null
        // target; initialize must have run, since activityClass is set only there. Reflection
        // failures pass to the callers, which log them.
        return (Activity)activityClass.getMethod("getContext").invoke(null);
    }

    public static void initialize(final Activity activity, Bundle metaData) {
        // The class is kept instead of the instance so later events reach the current activity
        // through getContext.
        activityClass = activity.getClass();
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // Firebase is turned on without checking for any key.
        enabledSystems.add("firebase");
        // True only if initLocalytics already ran with a non-empty app key, so the two init calls
        // must run in that order.
        if (enabledSystems.contains("localytics"))
            Localytics.registerPush();

        // A missing meta-data key gives null, which leaves that SDK off.
        final String appsflyerKey = metaData.getString("com.glera.appsflyer_key");
        final String yandexKey    = metaData.getString("com.glera.yandex_metrica_key");
        final String facebookKey  = metaData.getString("com.facebook.sdk.ApplicationId");

        if (appsflyerKey != null) {
            AppsFlyerLib.getInstance().subscribeForDeepLink(deepLinkListener);
            AppsFlyerLib.getInstance().init(appsflyerKey, conversionListener, activity.getApplicationContext());
            AppsFlyerLib.getInstance().start(activity.getApplication());
            enabledSystems.add("appsflyer");
        }

        if (yandexKey != null) {
            YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(yandexKey)
                    .withCrashReporting(false).build();
            YandexMetrica.activate(activity.getApplicationContext(), config);
            YandexMetrica.enableActivityAutoTracking(activity.getApplication());
            enabledSystems.add("metrica");
        }

        if (facebookKey != null) {
            // facebookLogger stays null without the key; handlers use it only when "facebook" is
            // enabled.
            facebookLogger = AppEventsLogger.newLogger(activity);
            enabledSystems.add("facebook");
        }

        // Each bridge name maps to a handler that takes the message JSON and returns a reply JSON.
        NativeBridge.registerFunction("AnalyticsSender_logPurchaseEvent",
                (JSONObject message) -> logPurchaseEvent(message));

        NativeBridge.registerFunction("AnalyticsSender_logEvent",
                (JSONObject message) -> logEvent(message));

        NativeBridge.registerFunction("AnalyticsSender_setDimensions",
                (JSONObject message) -> setDimensions(message));

        NativeBridge.registerFunction("AnalyticsSender_crashlyticsCustomKey",
                (JSONObject message) -> setCrashlyticsCustomKey(message));

        NativeBridge.registerFunction("AnalyticsSender_setUserId",
                (JSONObject message) -> setUserId(message));

        NativeBridge.registerFunction("AnalyticsSender_appsflyerEvent",
                (JSONObject message) -> logAppsflyerEvent(message));

        NativeBridge.registerFunction("AnalyticsSender_localyticsUserFlow",
                (JSONObject message) -> logLocalyticsUserFlow(message));

        NativeBridge.registerFunction("AnalyticsSender_getDeeplinkData",
                (JSONObject message) -> getDeeplinkData(message));

        NativeBridge.registerFunction("AnalyticsSender_getConversionData",
                (JSONObject message) -> getConversionData(message));
    }

    /**
     * For example, with {firebase, appsflyer} enabled and systems ["firebase","metrica"], this
     * returns true for firebase and false for metrica and appsflyer. A JSONException while reading
     * the array is logged and counts as not listed.
     */
    private static boolean isSystemEnabled(JSONArray systems, String systemName) {

        if (!enabledSystems.contains(systemName))
            return false;

        try {
            for (int i = 0; i < systems.length(); i++) {
                if (systemName.equals(systems.getString(i)))
                    return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Needs data.product, data.currency, data.price and systems; a missing field stops the call
     * before any SDK gets the event. A reflection error in the AppsFlyer branch also skips
     * Facebook and Firebase, because all three share one try.
     */
    private static JSONObject logPurchaseEvent(JSONObject message) {
        try {
            JSONObject data = message.getJSONObject("data");
            JSONArray systems = message.getJSONArray("systems");

            String product = data.getString("product");
            String currency = data.getString("currency");
            double price = data.getDouble("price");

            if (isSystemEnabled(systems, "appsflyer")) {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put(AFInAppEventParameterName.CONTENT_ID, product);
                eventValue.put(AFInAppEventParameterName.REVENUE, price);
                eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
                AppsFlyerLib.getInstance().logEvent(getActivity(), AFInAppEventType.PURCHASE, eventValue);
            }

            if (isSystemEnabled(systems, "facebook")) {
                // currency must be an ISO 4217 code that Currency.getInstance accepts.
                Currency currencyObj = Currency.getInstance(currency);
                // valueOf goes through the double's shortest string form, so 4.99 becomes exactly
                // 4.99 and not its binary expansion.
                BigDecimal bigDecimal = BigDecimal.valueOf(price);
                Bundle params = new Bundle();
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, product);
                facebookLogger.logPurchase(bigDecimal, currencyObj, params);
            }

            if (isSystemEnabled(systems, "firebase")) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
                params.putDouble(FirebaseAnalytics.Param.VALUE, price);
                params.putString(FirebaseAnalytics.Param.ITEM_ID, product);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
            }
        } catch (JSONException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            Log.e("AnalyticsSender", e.getMessage());
        }

        return new JSONObject();
    }

    private static JSONObject logEvent(JSONObject message) {

        try {
            JSONObject data = message.getJSONObject("data");
            JSONArray systems = message.getJSONArray("systems");

            String eventName = data.getString("event");
            JSONObject jsonParams = data.getJSONObject("parameters");
            // event, parameters and ltvValueInCents are all required; if one is missing, no system
            // gets the event.
            long ltvValueInCents = data.getLong("ltvValueInCents");
            // Localytics gets this string map, while Firebase and Facebook get the typed Bundle
            // built next.
            Map<String, String> parameters = MapJsonConverter.toStringMap(jsonParams);

            Bundle bundle = new Bundle();
            Iterator<String> keys = jsonParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonParams.get(key);
                // Parsed JSON numbers come in as Integer, Long or Double, so Long values and
                // nested objects or arrays fall to the last branch as strings. For example,
                // {"level":3,"score":1.5,"won":true,"tags":["a"]} gives putInt, putDouble,
                // putBoolean and putString("[\"a\"]").
                if (value instanceof String)
                    bundle.putString(key, (String) value);
                else if (value instanceof Integer)
                    bundle.putInt(key, (Integer) value);
                else if (value instanceof Double)
                    bundle.putDouble(key, (Double) value);
                else if (value instanceof Boolean)
                    bundle.putBoolean(key, (Boolean) value);
                else
                    bundle.putString(key, value.toString());
            }

            if (isSystemEnabled(systems, "localytics"))
                Localytics.tagEvent(eventName, parameters, ltvValueInCents);

            if (isSystemEnabled(systems, "firebase"))
                firebaseAnalytics.logEvent(eventName, bundle);

            if (isSystemEnabled(systems, "metrica"))
                YandexMetrica.reportEvent(eventName, jsonParams.toString());

            if (isSystemEnabled(systems, "facebook"))
                facebookLogger.logEvent(eventName, bundle);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    private static JSONObject setDimensions(JSONObject message) {
        try {
            // data is an array of {name, value, index}. A bad element ends the loop; earlier
            // elements stay sent to Localytics and Firebase, and the Metrica profile is not sent.
            JSONArray data = message.getJSONArray("data");
            JSONArray systems = message.getJSONArray("systems");

            UserProfile.Builder builder = UserProfile.newBuilder();

            for (int i = 0; i < data.length(); i++) {
                JSONObject array_element = data.getJSONObject(i);
                String key = array_element.getString("name");
                String value = array_element.getString("value");
                int index = array_element.getInt("index");

                // Indexes of 20 and above are skipped for Localytics only; Firebase and Metrica
                // still get that dimension.
                if (isSystemEnabled(systems, "localytics") && index < 20)
                    Localytics.setCustomDimension(index, value);

                if (isSystemEnabled(systems, "firebase"))
                    firebaseAnalytics.setUserProperty(key, value);

                // The profile collects every element whether or not Metrica is enabled, and it is
                // sent once after the loop only if it is.
                builder.apply(Attribute.customString(key).withValue(value));
            }

            if (isSystemEnabled(systems, "metrica"))
                YandexMetrica.reportUserProfile(builder.build());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    private static JSONObject setCrashlyticsCustomKey(JSONObject message) {
        try {
            String key = message.getString("key");
            String value = message.getString("value");
            // Set every time, with no systems check; key and value sit at the top level of the
            // message.
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return new JSONObject();
    }

    private static JSONObject setUserId(JSONObject message) {
        try {
            String userId = message.getString("value");
            JSONArray systems = message.getJSONArray("systems");

            if (isSystemEnabled(systems, "localytics"))
                Localytics.setCustomerId(userId);

            // The Crashlytics user id is always set, whatever the systems array holds.
            FirebaseCrashlytics.getInstance().setUserId(userId);

            if (isSystemEnabled(systems, "firebase"))
                firebaseAnalytics.setUserId(userId);

            if (isSystemEnabled(systems, "appsflyer"))
                AppsFlyerLib.getInstance().setCustomerUserId(userId);

            if (isSystemEnabled(systems, "facebook"))
                AppEventsLogger.setUserID(userId);

            if (isSystemEnabled(systems, "metrica"))
                YandexMetrica.setUserProfileID(userId);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return new JSONObject();
    }

    private static JSONObject logAppsflyerEvent(JSONObject message) {
        // This handler checks only the enabled set; there is no systems array. value is sent as a
        // string under QUANTITY.
        if (enabledSystems.contains("appsflyer")) {
            try {
                String event = message.getString("event");
                String value = message.getString("value");
                Map<String, Object> eventValues = new HashMap<>();
                eventValues.put(AFInAppEventParameterName.QUANTITY, value);
                AppsFlyerLib.getInstance().logEvent(getActivity(), event, eventValues);

            } catch (JSONException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    private static JSONObject logLocalyticsUserFlow(JSONObject message) {
        // value is tagged as a Localytics screen name.
        if (enabledSystems.contains("localytics")) {
            try {
                String value = message.getString("value");
                Localytics.tagScreen(value);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    private static JSONObject getDeeplinkData(JSONObject message) {
        // Returns the cached object itself and ignores the message; before any deep link it is the
        // first empty object.
        return deepLinkData;
    }

    private static JSONObject getConversionData(JSONObject message) {
        return conversionData;
    }

    /**
     * Must run before initialize for Localytics push registration to happen. A missing ll_app_key
     * resource gives identifier 0, and getString(0) then throws, so Localytics stays off and the
     * Facebook activation below is skipped as well.
     */
    public static void initLocalytics(Application application) {
        try {
            int appKeyResource = application.getResources()
                    .getIdentifier("ll_app_key", "string", application.getPackageName());

            String appKey = application.getResources().getString(appKeyResource);

            if (!appKey.isEmpty()) {
                enabledSystems.add("localytics");
                Localytics.autoIntegrate(application);
            }

            // Runs whether or not the Localytics key is empty, but only if the key lookup did not
            // throw.
            AppEventsLogger.activateApp(application);

        } catch (Exception e) {
            Log.e("AnalyticsSender", e.getMessage());
        }
    }
}
