/*
 * Connects a script layer, reached through NativeBridge, to the FairBid ad SDK and to AppsFlyer
 * ad-revenue reporting. start() records the host activity class, sets up the SDK, installs the
 * listeners and registers the "Adv_*" functions; each function takes a JSONObject and returns one
 * right away. Results that arrive later from SDK callbacks are pushed back as "onAdvChangeStatus"
 * and "onAdvStatistic" events. Script-side placement names are resolved to string-resource values,
 * and a reverse map lets callbacks, which receive those values, report the script name.
 * Interstitial and offer wall events are routed through the rewarded listener, so one set of
 * handlers builds every status event from shared static state.
 */
package gms.adv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.fyber.FairBid;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.fyber.fairbid.user.UserInfo;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;

import gms.internetReachability.NetworkReachability;
import gms.nativeBridge.NativeBridge;

import java.lang.reflect.InvocationTargetException;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseAdapter {

    /**
     * Maps a resolved placement id back to the script-side name; filled only by resolvePlacement
     * and read by every callback. An id never resolved yields null, and org.json's put with a null
     * value removes the key, so its events carry no "placement".
     */
    private static final Map<String, String> placementNames = new HashMap<>();
    /**
     * Ids requested as interstitial, which onShow uses to label the ad format; entries are only
     * added, so an id once requested as interstitial keeps that label.
     */
    private static final Set<String> interstitialPlacements = new HashSet<>();

    /**
     * Set once by start(); getActivity reflects on it, so nothing that needs the activity works
     * before start().
     */
    private static Class<?> activityClass;
    /**
     * Id of the last offer wall placement requested. onCompletion and onHide compare callback ids
     * against it; while it is empty no real placement matches.
     */
    private static String offerWallPlacement = "";
    /**
     * Non-null only between a successful offer wall request and the next error or
     * requestOfferWallCurrency call; showAd opens the offer wall only while it is set.
     */
    private static Intent offerWallIntent = null;
    // Never assigned, so offer wall revenue is not reported while it stays 0
    private static double currencyRate = 0;
    /**
     * Copied from start(); gates the info logs in the listeners.
     */
    private static boolean loggingEnabled = false;

    /**
     * Sets up AppsFlyerAdRevenue with the application, independent of start(); the logAdRevenue
     * calls in the listeners go through it.
     */
    public static void initialize (Application application) {
        AppsFlyerAdRevenue.initialize(new AppsFlyerAdRevenue.Builder(application).build());
    }

    /**
     * Clears the stored intent, so the offer wall must be requested again before it can be shown.
     * It then sends the onHide status with offer_wall true and starts a VirtualCurrencyRequester
     * with offerWallCurrencyListener, whose callbacks send offer_wall_reward. Failures, including
     * from getActivity, are only printed.
     */
    public static void requestOfferWallCurrency() {
            offerWallIntent = null;
            rewardedListener.onHide(offerWallPlacement);
            try {
                VirtualCurrencyRequester.create(offerWallCurrencyListener).notifyUserOnReward(false).request(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Runs the task on the current activity's UI thread, or on the calling thread if the activity
     * cannot be fetched reflectively. A NullPointerException, such as when start() never ran, is
     * not caught and propagates.
     */
    private static void runOnUiThread(Runnable task)
    {
        try {
            getActivity().runOnUiThread(task);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e){
            task.run();
        }
    }

    /**
     * Every status update uses this one event name; the keys in the JSON tell the kinds apart.
     */
    private static void dispatchStatus(JSONObject jsonObject) {
        NativeBridge.dispatchEvent("onAdvChangeStatus", jsonObject);
    }

    // The host activity class exposes a static getContext() returning the current activity
    private static Activity getActivity() throws InvocationTargetException, IllegalAccessException, NoSuchMethodException, NullPointerException {
        // The null receiver makes this a static call; it throws NullPointerException while
        // activityClass is unset.
        return (Activity) activityClass.getMethod("getContext").invoke(null);
    }

    /**
     * Returns the value of the string resource named by the argument and records the reverse
     * mapping. For example, a name "rewarded_main" whose resource holds "12345" returns "12345"
     * and maps "12345" to "rewarded_main". A reflective failure returns "" and records nothing.
     */
    private static String resolvePlacement(String name){
        try {
            Activity activity = getActivity();
            String packageName = activity.getPackageName();
            // getIdentifier returns 0 when no such resource exists; getString(0) then throws
            // Resources.NotFoundException, which is not caught here and reaches the caller's
            // handler.
            int resourceId = activity.getResources().getIdentifier(name, "string", packageName);
            String result = activity.getString(resourceId);
            placementNames.put(result, name);
            return result;
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Central handler: each callback turns the SDK id into the script name and sends a status
     * event. The interstitial and offer wall listeners call into it as well.
     */
    private static final RewardedListener rewardedListener = new RewardedListener() {
        @Override
        public void onAvailable(@NonNull String placement_id) {
            try {
                if (loggingEnabled) {
                    Log.i("GleraAdvertiseAdapter", "onAvailable(" + placementNames.get(placement_id) + ")");
                }
                // Status is {"loaded":true,"placement":name}; onUnavailable sends the same shape
                // with false.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("loaded", true);
                jsonObject.put("placement", placementNames.get(placement_id));
                dispatchStatus(jsonObject);
            } catch (JSONException e) {
                Log.e("GleraAdvertiseAdapter", e.getMessage());
            }
        }

        @Override
        public void onUnavailable(@NonNull String placement_id) {
            if (loggingEnabled) {
                Log.i("GleraAdvertiseAdapter", "onUnavailable(" + placementNames.get(placement_id) + ")");
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("loaded", false);
                jsonObject.put("placement", placementNames.get(placement_id));
                dispatchStatus(jsonObject);
            } catch (JSONException e) {
                Log.e("GleraAdvertiseAdapter", e.getMessage());
            }
        }

        @Override
        public void onShow(@NonNull String placement_id, @NonNull ImpressionData impressionData) {
            final String placement = placementNames.get(placement_id);
            Enum adType;
            String adFormat;
            // Membership in interstitialPlacements is the only thing that tells an interstitial
            // from a rewarded show, since both listeners end up here.
            if (interstitialPlacements.contains(placement_id)) {
                adType = AppsFlyerAdNetworkEventType.INTERSTITIAL;
                adFormat = "Fullscreen";
            } else {
                adType = AppsFlyerAdNetworkEventType.REWARDED;
                adFormat = "Rewarded Video";
            }
            String precision;
            // PREDICTED maps to "estimated" and PROGRAMMATIC to "exact"; any other accuracy,
            // including null, becomes "undisclosed".
            if(impressionData.getPriceAccuracy() == ImpressionData.PriceAccuracy.PREDICTED) {
                precision = "estimated";
            } else if(impressionData.getPriceAccuracy() == ImpressionData.PriceAccuracy.PROGRAMMATIC) {
                precision = "exact";
            } else {
                precision = "undisclosed";
            }
            try {
                // Sends two events in order: show_started, then a statistic with the net payout in
                // the impression's currency.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("show_started", true);
                jsonObject.put("placement", placement);
                dispatchStatus(jsonObject);
                JSONObject statistic = new JSONObject();
                statistic.put("currency", impressionData.getCurrency());
                statistic.put("placement", placement);
                statistic.put("id", impressionData.getImpressionId());
                statistic.put("publisher_revenue", impressionData.getNetPayout());
                statistic.put("precision", precision);
                statistic.put("network_name", impressionData.getRenderingSdk());
                statistic.put("adunit_format", adFormat);
                NativeBridge.dispatchEvent("onAdvStatistic", statistic);
            } catch (JSONException e) {
                Log.e("GleraAdvertiseAdapter", e.getMessage());
            }
            // The AppsFlyer report is built outside the JSON try, so it still runs if building the
            // events failed; it reuses the impression id as ad_unit.
            Map<String, String> data = new HashMap<>();
            data.put("country", impressionData.getCountryCode());
            data.put("ad_unit", impressionData.getImpressionId());
            data.put("ad_type", adType.toString());
            data.put("placement", placement);
            data.put("precision", precision);
            data.put("mediation_sdk_version", impressionData.getRenderingSdkVersion());
            data.put("demand_source", impressionData.getDemandSource());
            AppsFlyerAdRevenue.logAdRevenue(impressionData.getRenderingSdk(), MediationNetwork.fyber, Currency.getInstance(impressionData.getCurrency()), impressionData.getNetPayout(), data);
        }

        @Override
        public void onShowFailure(@NonNull String placement_id, @NonNull ImpressionData impressionData) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The failure status always carries this fixed text; impressionData is not read.
                jsonObject.put("show_error", "no description provided");
                jsonObject.put("placement", placementNames.get(placement_id));
                dispatchStatus(jsonObject);
            } catch (JSONException e) {
                Log.e("GleraAdvertiseAdapter", e.getMessage());
            }
        }

        // Clicks and request starts send no status; the interstitial listener forwards to these
        // empty bodies too.
        @Override
        public void onClick(@NonNull String placement_id) {

        }

        @Override
        public void onRequestStart(@NonNull String placement_id) {

        }

        @Override
        public void onCompletion (@NonNull String placement_id, boolean userRewarded) {
            String placement = placementNames.get(placement_id);
            if (loggingEnabled) {
                Log.i("GleraAdvertiseAdapter", "onRewardedVideoCompleted: " + userRewarded + " for: " + placement);
            }
            // Offer wall completions send no user_rewarded status; offer wall rewards arrive only
            // as offer_wall_reward from the currency listener.
            if (offerWallPlacement.equals(placement_id)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_rewarded", userRewarded);
                jsonObject.put("placement", placement);
                dispatchStatus(jsonObject);
            } catch (JSONException e) {
                Log.e("GleraAdvertiseAdapter", e.getMessage());
            }
        }

        @Override
        public void onHide (@NonNull String placement_id) {
            String placement = placementNames.get(placement_id);
            // The offer_wall flag lets the script tell an offer wall close from an ad close;
            // requestOfferWallCurrency calls this with offerWallPlacement, so it is true there.
            boolean isOfferWall = offerWallPlacement.equals(placement_id);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("resume", true);
                jsonObject.put("placement", placement);
                jsonObject.put("offer_wall", isOfferWall);
                dispatchStatus(jsonObject);
            } catch (JSONException e) {
                Log.e("GleraAdvertiseAdapter", e.getMessage());
            }
        }
    };
    /**
     * Forwards every interstitial callback unchanged to rewardedListener, which labels the format
     * through interstitialPlacements. Interstitials never produce a user_rewarded status, because
     * only the rewarded listener receives onCompletion.
     */
    private static final InterstitialListener interstitialListener = new InterstitialListener (){
        @Override
        public void onAvailable(@NonNull String placement_id) {
            rewardedListener.onAvailable(placement_id);
        }

        @Override
        public void onUnavailable(@NonNull String placement_id) {
            rewardedListener.onUnavailable(placement_id);
        }

        @Override
        public void onShow(@NonNull String placement_id, @NonNull ImpressionData impressionData) {
            rewardedListener.onShow(placement_id, impressionData);
        }

        @Override
        public void onShowFailure(@NonNull String placement_id, @NonNull ImpressionData impressionData) {
            rewardedListener.onShowFailure(placement_id, impressionData);
        }

        @Override
        public void onHide(@NonNull String placement_id) {
            rewardedListener.onHide(placement_id);
        }

        @Override
        public void onClick(@NonNull String placement_id) {
            rewardedListener.onClick(placement_id);
        }

        @Override
        public void onRequestStart(@NonNull String placement_id) {
            rewardedListener.onRequestStart(placement_id);
        }
    };
    /**
     * Used by requestAd for offer wall requests. onRequestError logs the error's description,
     * clears the intent and reports the offer wall placement as unavailable; onAdAvailable stores
     * the intent and reports it available.
     */
    private static final RequestCallback offerWallListener = new RequestCallback() {
        @Override
        public void onRequestError(RequestError error) {
            Log.e("GleraAdvertiseAdapter", "OfferWall request error: " + error.getDescription());
            offerWallIntent = null;
            rewardedListener.onUnavailable(offerWallPlacement);
        }

        @Override
        public void onAdAvailable(Intent intent) {
            offerWallIntent = intent;
            rewardedListener.onAvailable(offerWallPlacement);
        }
    };
    /**
     * Every callback sends exactly one offer_wall_reward status; both error paths send 0, so the
     * script always gets an answer after requestOfferWallCurrency.
     */
    private static final VirtualCurrencyCallback offerWallCurrencyListener = new VirtualCurrencyCallback() {

        // The int cast truncates toward zero, so 12.9 is sent as 12.
        private void sendReward (double amount) {
            String placement = placementNames.get(offerWallPlacement);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("offer_wall_reward", (int)amount);
                jsonObject.put("placement", placement);
                dispatchStatus(jsonObject);
            } catch (JSONException e) {
                Log.e("GleraAdvertiseAdapter", e.getMessage());
            }
        }

        @Override
        public void onRequestError(RequestError error) {
            Log.d("GleraAdvertiseAdapter", "OfferWall currency request error: " + error.getDescription());
            sendReward(0);
        }

        @Override
        public void onSuccess(VirtualCurrencyResponse money) {
            double amount = money.getDeltaOfCoins();
            sendReward(amount);
            // Revenue is reported only for a positive amount and rate. usdAmount is amount divided
            // by the rate, so 250 at a rate of 100 gives 2.5, sent both as an onAdvStatistic event
            // and to AppsFlyer.
            if (amount > 0 && currencyRate > 0) {
                String placement = placementNames.get(offerWallPlacement);
                double usdAmount = amount / currencyRate;
                try {
                    JSONObject statistic = new JSONObject();
                    statistic.put("currency", "USD");
                    statistic.put("id", money.getLatestTransactionId());
                    statistic.put("placement", placement);
                    statistic.put("publisher_revenue", usdAmount);
                    statistic.put("precision", "exact");
                    statistic.put("network_name", "Fyber Offerwall");
                    statistic.put("adunit_format", "Offerwall");
                    NativeBridge.dispatchEvent("onAdvStatistic", statistic);
                } catch (JSONException e) {
                    Log.e("GleraAdvertiseAdapter", e.getMessage());
                }
                Map<String, String> data = new HashMap<>();
                data.put("ad_unit", money.getLatestTransactionId());
                data.put("ad_type", "offer_wall");
                data.put("placement", placement);
                data.put("precision", "exact");
                AppsFlyerAdRevenue.logAdRevenue("offer_wall", MediationNetwork.fyber, Currency.getInstance("USD"), usdAmount, data);
            }
        }

        @Override
        public void onError(VirtualCurrencyErrorResponse error) {
            Log.d("GleraAdvertiseAdapter", "OfferWall currency response error:" + error.getErrorMessage());
            sendReward(0);
        }
    };

    /**
     * NetworkReachability.init runs on every call, before the started check. Once isStarted()
     * reports true, later calls return early, so the stored activity class, logging flag and the
     * sdk captured by the registered lambdas all come from the first successful call.
     */
    public static void start (String appId, Activity activity, boolean loggingEnabled) {
        NetworkReachability.init(activity);
        if (isStarted()) {
            return;
        }
        // Recorded before any listener or registered function can call getActivity, since they all
        // depend on it.
        activityClass = activity.getClass();
        AdvertiseAdapter.loggingEnabled = loggingEnabled;
        FairBid sdk = FairBid.configureForAppId(appId);
        if (loggingEnabled){
            sdk.enableLogs();
        }
        sdk.disableAutoRequesting();
        // Listeners are installed before any request function is registered, so no request can
        // fire before its callbacks are handled.
        Interstitial.setInterstitialListener(interstitialListener);
        Rewarded.setRewardedListener(rewardedListener);
        NativeBridge.registerFunction("Adv_request", (data) -> requestAd(sdk, data));
        NativeBridge.registerFunction("Adv_show", data -> showAd(data));
        NativeBridge.registerFunction("Adv_isInitialized", data -> isInitialized(data));
        NativeBridge.registerFunction("Adv_isAdAvailable", (data) -> isAdAvailable(data));
        NativeBridge.registerFunction("Adv_showTestSuite", (data) -> showTestSuite(data));
        NativeBridge.registerFunction("Adv_setGdprConsent", (data) -> setGdprConsent(sdk, data));
        NativeBridge.registerFunction("Adv_setUserId", (data) -> setUserId(data));
    }

    private static boolean isStarted() {
        return FairBid.hasStarted();
    }

    private static void requestInterstitial(String placement) {
        Interstitial.request(placement);
    }

    private static void requestRewarded(String placement) {
        Rewarded.request(placement);
    }

    /**
     * Reads "value", applies it through UserInfo with the current activity, then calls
     * sdk.start(activity). Any failure, including a missing key, is only printed, and the reply is
     * always an empty object.
     */
    private static JSONObject setGdprConsent(FairBid sdk, JSONObject params) {
        try {
            boolean gdprConsent = params.getBoolean("value");
            Activity activity = getActivity();
            UserInfo.setGdprConsent(gdprConsent, activity);
            sdk.start(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * A missing or non-string "value" is only printed; the reply is always empty.
     */
    private static JSONObject setUserId(JSONObject params) {
        try {
            UserInfo.setUserId(params.getString("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * If the SDK is not started, calls sdk.start once and checks again. A successful request
     * returns an empty object and the outcome arrives later as a status event. Missing keys throw
     * JSONException, which lands in "error".
     */
    private static JSONObject requestAd(FairBid sdk, JSONObject params){
        JSONObject result = new JSONObject();
        if (!isStarted()) {
            try {
                sdk.start(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isStarted()) {
            try {
                String placement = params.getString("placement_name");
                boolean interstitial = params.getBoolean("interstitial");
                boolean offer_wall = params.getBoolean("offer_wall");
                boolean rewarded = !interstitial && !offer_wall;

                // With both flags true the id is stored as offerWallPlacement and not added to
                // interstitialPlacements, yet the interstitial branch below still runs, because
                // interstitial is checked first there.
                String placement_id = resolvePlacement(placement);
                if (offer_wall) {
                    offerWallPlacement = placement_id;
                } else if (interstitial) {
                    interstitialPlacements.add(placement_id);
                }

                if(interstitial) {
                    runOnUiThread(() -> requestInterstitial(placement_id));
                } else if (offer_wall) {
                    // Unlike the ad requests, the offer wall request runs on the calling thread;
                    // its result comes through offerWallListener.
                    OfferWallRequester.create(offerWallListener).closeOnRedirect(true).request(getActivity());
                } else if(rewarded) {
                    runOnUiThread(() -> requestRewarded(placement_id));
                }
            } catch (Exception e) {
                Log.e("GleraAdvertiseAdapter", "Adv_request exception: " +e.getMessage());
                try {
                    result.put("error", e.getMessage());
                } catch (JSONException ex) {
                    Log.e("GleraAdvertiseAdapter", ex.getMessage());
                }
            }
        }
        else {
            try {
                result.put("loaded", false);
                result.put("error", "FairBid SDK not started properly");
            } catch (JSONException e) {
                Log.e("GleraAdvertiseAdapter", e.getMessage());
                }
            dispatchStatus(result);
        }
        return result;
    }

    private static void showInterstitial(String placement_id, Activity activity) {
        Interstitial.show(placement_id, activity);
    }

    private static void showOfferWall(Activity activity) {
        // Opens the stored offer wall intent with request code 900.
        activity.startActivityForResult(offerWallIntent, 900);
    }

    private static void showRewarded(String placement_id, Activity activity) {
        Rewarded.show(placement_id, activity);
    }

    /**
     * Shows only when the ad is known ready: the SDK reports it available, or for the offer wall
     * an intent is stored. Otherwise the reply is "ad not ready". Interstitial wins when several
     * flags are set. The activity is fetched once on the calling thread and captured by the UI
     * task.
     */
    private static JSONObject showAd(JSONObject params) {
        JSONObject result = new JSONObject();
        try {
            if (isStarted()) {
                String placement_id = resolvePlacement(params.getString("placement_name"));
                boolean interstitial = params.getBoolean("interstitial");
                boolean offer_wall = params.getBoolean("offer_wall");
                boolean rewarded = !interstitial && !offer_wall;
                Activity activity = getActivity();
                if(interstitial && Interstitial.isAvailable(placement_id)) {
                    runOnUiThread(() -> showInterstitial(placement_id, activity));
                } else if (offer_wall && offerWallIntent != null) {
                    runOnUiThread(() -> showOfferWall(activity));
                } else if(rewarded && Rewarded.isAvailable(placement_id)) {
                    runOnUiThread(() -> showRewarded(placement_id, activity));
                } else {
                    result.put("loaded", false);
                    result.put("error", "ad not ready");
                }
            }
            else {
                result.put("loaded", false);
                result.put("error", "FairBid SDK not started properly");
            }
        } catch (Exception e) {
            Log.e("GleraAdvertiseAdapter", "Adv_show exception: " +e.getMessage());
            try {
                result.put("loaded", false);
                result.put("error", e.getMessage());
            } catch (JSONException ex) {
                Log.e("GleraAdvertiseAdapter", ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Reply is {"initialized":bool}; the params are ignored.
     */
    private static JSONObject isInitialized(JSONObject params) {
        JSONObject result = new JSONObject();
        try {
            result.put("initialized", isStarted());
        } catch (JSONException e) {
            Log.e("GleraAdvertiseAdapter", e.getMessage());
        }
        return result;
    }


    /**
     * Answers only for "interstitial" and "rewarded_video". Other types, or an SDK that is not
     * started, leave the reply empty. Only JSONException is caught, so a NotFoundException from
     * resolvePlacement propagates.
     */
    private static JSONObject isAdAvailable(JSONObject params) {
        JSONObject result = new JSONObject();
        try {
            if(isStarted()) {
                String placement_id = resolvePlacement(params.getString("placement_name"));
                String placement_type = params.getString("placement_type");

                if(placement_type.equals("interstitial"))
                    result.put("isAdAvailable", Interstitial.isAvailable(placement_id));
                else if(placement_type.equals("rewarded_video"))
                    result.put("isAdAvailable", Rewarded.isAvailable(placement_id));
            }
        } catch (JSONException e) {
            Log.e("GleraAdvertiseAdapter", "Adv_isAdAvailable exception: " +e.getMessage());
        }
        return result;
    }

    /**
     * Calls FairBid.showTestSuite with the current activity only when started; the reply is always empty
     * and failures are only logged.
     */
    private static JSONObject showTestSuite(JSONObject params){
        try {
            if (isStarted())
                FairBid.showTestSuite(getActivity());
        } catch (Exception e) {
            Log.e("GleraAdvertiseAdapter", "Adv_showTestSuite exception: " + e.getMessage());
        }
        return new JSONObject();
    }
}
