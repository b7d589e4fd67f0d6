/*
 * Ads from native code: the Adv_* functions AdvertiseAdapter registers when AppActivity starts,
 * checked by what native code receives and what the FairBid and AppsFlyer stand-ins logged.
 */
package gms.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fyber.FairBidState;
import com.fyber.ScreenActivity;

import java.util.List;

import nativegame.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AdvertiseAdapterTest extends GameHarness {
    /**
     * The name is inserted without escaping, so it must not contain quotes.
     */
    private static String ad(String name, boolean interstitial, boolean offerWall) {
        return "{\"placement_name\":\"" + name + "\",\"interstitial\":" + interstitial
                + ",\"offer_wall\":" + offerWall + "}";
    }

    /**
     * Renders the onAdvChangeStatus events as a list and clears what was received. Each call thus
     * shows only events since the previous call, and "[]" means nothing new happened.
     */
    private String statuses() throws Exception {
        String s = events("onAdvChangeStatus").toString();
        clearReceived();
        return s;
    }

    /**
     * The same name goes in as both placement_name and placement_type, and the answer's
     * isAdAvailable flag is returned.
     */
    private static boolean available(String name) throws Exception {
        return result("Adv_isAdAvailable", "{\"placement_name\":\"" + name + "\",\"placement_type\":\"" + name + "\"}")
                .getBoolean("isAdAvailable");
    }

    @Test
    public void rewardedVideoIsRequestedAndShownFromNativeCode() throws Exception {
        // The request answers "{}" at once. FairBid logs the rewarded request with id 1000002, and
        // native code gets a single loaded status.
        assertEquals("{}", result("Adv_request", ad("rewarded_video", false, false)).toString());
        assertTrue(log("FairBid").contains("request rewarded 1000002"));
        assertEquals("[{\"loaded\":true,\"placement\":\"rewarded_video\"}]", statuses());
        assertTrue(available("rewarded_video"));

        // One show yields exactly one statistic and an AppsFlyer revenue line whose ad_unit equals
        // the statistic's id. Statuses come in the order show_started, user_rewarded, resume, and
        // the ad is no longer available afterwards.
        assertEquals("{}", result("Adv_show", ad("rewarded_video", false, false)).toString());
        List<JSONObject> stats = events("onAdvStatistic");
        assertEquals(1, stats.size());
        JSONObject stat = stats.get(0);
        assertEquals("rewarded_video", stat.getString("placement"));
        assertEquals("Rewarded Video", stat.getString("adunit_format"));
        assertEquals("USD", stat.getString("currency"));
        String revenue = log("AppsFlyerAdRevenue").toString();
        assertTrue(revenue, revenue.contains("currency=USD") && revenue.contains("ad_type=REWARDED")
                && revenue.contains("ad_unit=" + stat.getString("id")));
        assertEquals("[{\"show_started\":true,\"placement\":\"rewarded_video\"},"
                + " {\"user_rewarded\":true,\"placement\":\"rewarded_video\"},"
                + " {\"resume\":true,\"placement\":\"rewarded_video\",\"offer_wall\":false}]", statuses());
        assertFalse(available("rewarded_video"));
    }

    @Test
    public void interstitialShowsWithoutRewardOnlyWhileLoaded() throws Exception {
        // An interstitial follows the same path, but its format is Fullscreen, its revenue type is
        // INTERSTITIAL, and there is no user_rewarded status.
        result("Adv_request", ad("interstitial", true, false));
        assertEquals("[{\"loaded\":true,\"placement\":\"interstitial\"}]", statuses());
        assertTrue(available("interstitial"));
        assertEquals("{}", result("Adv_show", ad("interstitial", true, false)).toString());
        assertEquals("Fullscreen", events("onAdvStatistic").get(0).getString("adunit_format"));
        assertTrue(log("AppsFlyerAdRevenue").toString().contains("ad_type=INTERSTITIAL"));
        assertEquals("[{\"show_started\":true,\"placement\":\"interstitial\"},"
                + " {\"resume\":true,\"placement\":\"interstitial\",\"offer_wall\":false}]", statuses());

        // Showing again without a new request answers loaded false with "ad not ready" and sends
        // no status.
        assertFalse(available("interstitial"));
        assertEquals("{\"loaded\":false,\"error\":\"ad not ready\"}",
                result("Adv_show", ad("interstitial", true, false)).toString());
        assertEquals("[]", statuses());
    }

    @Test
    public void offerWallOpensForResultAndReportsItsRewardWhenItReturns() throws Exception {
        // Showing the wall starts ScreenActivity for result with request code 900.
        result("Adv_request", ad("offer_wall", false, true));
        assertEquals("[{\"loaded\":true,\"placement\":\"offer_wall\"}]", statuses());
        assertEquals("{}", result("Adv_show", ad("offer_wall", false, true)).toString());
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
        assertEquals(900, started.requestCode);
        assertEquals(ScreenActivity.class.getName(), started.intent.getComponent().getClassName());

        // Returning RESULT_OK and idling triggers a currency request, then a resume status flagged
        // offer_wall true and an offer_wall_reward of 0.
        screen.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(log("FairBid").toString().contains("currency request"));
        assertEquals("[{\"resume\":true,\"placement\":\"offer_wall\",\"offer_wall\":true},"
                + " {\"offer_wall_reward\":0,\"placement\":\"offer_wall\"}]", statuses());
        // The screen's intent is used up: the wall must be requested again.
        assertEquals("ad not ready", result("Adv_show", ad("offer_wall", false, true)).getString("error"));
    }

    @Test
    public void sdkStartsOnFirstRequestEvenForAnUnknownPlacement() throws Exception {
        // FairBidState.unstart puts the SDK back to not started, so isInitialized is false and the
        // test suite call starts no activity.
        FairBidState.unstart();
        assertFalse(result("Adv_isInitialized", "{}").getBoolean("initialized"));
        result("Adv_showTestSuite", "{}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A request for an unknown placement still starts the SDK with app 100000 from the
        // activity class before answering with an error, and no status is sent.
        assertTrue(result("Adv_request", ad("no_such_ad", false, false)).has("error"));
        assertTrue(log("FairBid").contains("start app 100000 from " + activity.getClass().getName()));
        assertEquals("[]", statuses());
        assertTrue(result("Adv_isInitialized", "{}").getBoolean("initialized"));

        // Once the SDK is started, the test suite opens ScreenActivity.
        result("Adv_showTestSuite", "{}");
        assertEquals(ScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentAndUserIdReachUserInfo() throws Exception {
        // Consent is logged with the activity's package name, and the user id is passed through
        // unchanged.
        result("Adv_setGdprConsent", "{\"value\":true}");
        result("Adv_setUserId", "{\"value\":\"player-7\"}");
        List<String> fairBid = log("FairBid");
        assertTrue(fairBid.toString(), fairBid.contains("GDPR consent true for " + activity.getPackageName())
                && fairBid.contains("user id player-7"));
    }
}
