/*
 * Tests read which analytics systems each AnalyticsSender function reaches by clearing
 * Robolectric's log, making one call and collecting what each system's tag logged. The "systems"
 * array in a message chooses the targets; unknown names are skipped, some functions reach a fixed
 * system, and a message missing a required field reaches none. Other tests cover the activation
 * done at start, and conversion data and deep links delivered to native code as events.
 */
package gms.statistics;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.ralvilor.tq.AppActivity;

import java.util.ArrayList;
import java.util.List;

import nativegame.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsSenderTest extends GameHarness {
    /**
     * The five names a message may list; Crashlytics is not among them but still gets user ids and
     * custom keys.
     */
    private static final String ALL = "\"systems\":[\"firebase\",\"appsflyer\",\"metrica\",\"facebook\",\"localytics\"]";
    private static final String[] TAGS = {"FirebaseAnalytics", "FirebaseCrashlytics", "AppsFlyer", "YandexMetrica", "Localytics", "Facebook"};

    /** Each stand-in's log lines, as "Tag message", since the start of the test. */
    private static List<String> sent() {
        List<String> all = new ArrayList<>();
        // Lines are grouped in TAGS order, not in the order they were logged, which the index
        // checks below rely on.
        for (String tag : TAGS) for (String m : log(tag)) all.add(tag + " " + m);
        return all;
    }

    /** Calls the function and answers what the stand-ins were asked to do by it. */
    private static List<String> send(String name, String message) throws Exception {
        // Clearing drops lines logged at start and by earlier calls, so only this call's lines
        // count.
        ShadowLog.clear();
        assertEquals("{}", result(name, message).toString());
        return sent();
    }

    @Test
    public void startTurnsEachSystemOnAndPurchaseReachesTheListedOnes() throws Exception {
        // Not cleared first, so these are the lines the app logged while starting.
        String start = sent().toString();
        for (String s : new String[] {"YandexMetrica activate placeholder-metrica-key crashReporting false",
                "AppsFlyer start placeholder-appsflyer-key ", "Localytics autoIntegrate", "Localytics registerPush",
                "Facebook activateApp " + activity.getPackageName()})
            assertTrue(s, start.contains(s));

        String purchase = "{\"data\":{\"product\":\"gem\",\"currency\":\"USD\",\"price\":4.99},";
        List<String> got = send("AnalyticsSender_logPurchaseEvent", purchase + ALL + "}");
        // A purchase reaches Firebase, AppsFlyer and Facebook only, even with all five listed.
        assertEquals(got.toString(), 3, got.size());
        assertTrue(got.contains("Facebook logPurchase 4.99 USD Bundle[{fb_content_id=gem}]"));
        // Index 1 is AppsFlyer because sent groups lines by TAGS order.
        String af = got.get(1);
        assertTrue(af, af.startsWith("AppsFlyer logEvent af_purchase {") && af.contains("af_content_id=gem")
                && af.contains("af_revenue=4.99") && af.contains("af_currency=USD"));
        String fa = got.get(0);
        assertTrue(fa, fa.startsWith("FirebaseAnalytics logEvent purchase Bundle[{") && fa.contains("item_id=gem")
                && fa.contains("value=4.99") && fa.contains("currency=USD"));

        // The unknown name is skipped without affecting the known one.
        got = send("AnalyticsSender_logPurchaseEvent", purchase + "\"systems\":[\"facebook\",\"nope\"]}");
        assertEquals(got.toString(), 1, got.size());
        assertTrue(got.get(0).startsWith("Facebook logPurchase"));
    }

    @Test
    public void eventsDimensionsKeysUserIdsAndFlowsReachTheirSystems() throws Exception {
        List<String> got = send("AnalyticsSender_logEvent", "{\"data\":{\"event\":\"lvl\",\"ltvValueInCents\":7,"
                + "\"parameters\":{\"n\":3,\"won\":true,\"tags\":[\"a\"]}}," + ALL + "}");
        // Four systems log the event; AppsFlyer, though listed, logs nothing for it.
        assertEquals(got.toString(), 4, got.size());
        // YandexMetrica gets the parameters as the raw JSON text.
        assertTrue(got.contains("YandexMetrica reportEvent lvl {\"n\":3,\"won\":true,\"tags\":[\"a\"]}"));
        for (String s : got) {
            assertTrue(s, s.contains(" lvl ") && s.contains("n=3") && s.contains("won=true") && s.contains("tags=[\"a\"]")
                    || s.startsWith("YandexMetrica"));
            // Only the Localytics line ends with the ltvValueInCents value 7, placed after the
            // parameters.
            assertEquals(s, s.startsWith("Localytics tagEvent lvl {"), s.endsWith("} 7"));
        }
        assertTrue(got.toString(), got.get(0).startsWith("FirebaseAnalytics logEvent lvl Bundle[{")
                && got.get(3).startsWith("Facebook logEvent lvl Bundle[{"));
        for (String s : List.of(got.get(0), got.get(3))) {
            // Firebase and Facebook bundles hold typed values, with the array carried as a String.
            assertTrue(s, s.contains(" n:Integer") && s.contains(" won:Boolean") && s.contains(" tags:String"));
        }

        // Localytics takes dimensions below index 20 only.
        got = send("AnalyticsSender_setDimensions", "{\"data\":[{\"name\":\"tier\",\"value\":\"gold\",\"index\":2},"
                + "{\"name\":\"x\",\"value\":\"y\",\"index\":20}]," + ALL + "}");
        // Index 20 is refused by Localytics only; Firebase and YandexMetrica get both dimensions.
        assertEquals(List.of("FirebaseAnalytics setUserProperty tier=gold", "FirebaseAnalytics setUserProperty x=y",
                "YandexMetrica reportUserProfile [tier=gold, x=y]", "Localytics setCustomDimension 2 gold"), got);

        // A custom key names no systems and goes to Crashlytics only, as a string.
        assertEquals(List.of("FirebaseCrashlytics setCustomKey string k=v"),
                send("AnalyticsSender_crashlyticsCustomKey", "{\"key\":\"k\",\"value\":\"v\"}"));

        assertEquals(List.of("FirebaseAnalytics setUserId: u1", "FirebaseCrashlytics setUserId: u1",
                "AppsFlyer setCustomerUserId u1", "YandexMetrica setUserProfileID u1", "Localytics setCustomerId u1",
                "Facebook setUserID u1"), send("AnalyticsSender_setUserId", "{\"value\":\"u1\"," + ALL + "}"));
        // Crashlytics always gets the user id.
        assertEquals(List.of("FirebaseCrashlytics setUserId: u2"),
                send("AnalyticsSender_setUserId", "{\"value\":\"u2\",\"systems\":[]}"));

        // The value "5" becomes the af_quantity parameter of the named event.
        assertEquals(List.of("AppsFlyer logEvent lvl_up {af_quantity=5}"),
                send("AnalyticsSender_appsflyerEvent", "{\"event\":\"lvl_up\",\"value\":\"5\"}"));
        assertEquals(List.of("Localytics tagScreen shop"),
                send("AnalyticsSender_localyticsUserFlow", "{\"value\":\"shop\"}"));
    }

    @Test
    public void messageMissingARequiredFieldReachesNoSystem() throws Exception {
        // Each message misses one required field: price, systems, ltvValueInCents, index, and
        // value for the last four.
        String[][] calls = {
                {"AnalyticsSender_logPurchaseEvent", "{\"data\":{\"product\":\"gem\",\"currency\":\"USD\"}," + ALL + "}"},
                {"AnalyticsSender_logPurchaseEvent", "{\"data\":{\"product\":\"gem\",\"currency\":\"USD\",\"price\":1}}"},
                {"AnalyticsSender_logEvent", "{\"data\":{\"event\":\"e\",\"parameters\":{}}," + ALL + "}"},
                {"AnalyticsSender_setDimensions", "{\"data\":[{\"name\":\"a\",\"value\":\"b\"}]," + ALL + "}"},
                {"AnalyticsSender_setUserId", "{" + ALL + "}"},
                {"AnalyticsSender_crashlyticsCustomKey", "{\"key\":\"k\"}"},
                {"AnalyticsSender_appsflyerEvent", "{\"event\":\"e\"}"},
                {"AnalyticsSender_localyticsUserFlow", "{}"}};
        // send also checks that each call still answers {}, so a missing field drops the message
        // without failing the call.
        for (String[] c : calls) assertEquals(c[0], List.of(), send(c[0], c[1]));
    }

    @Test
    public void conversionDataComesAtStartAndOnRequest() throws Exception {
        // A second activity start sends conversion data again: the mark set after the first launch
        // leaves exactly one event, from this start.
        ActivityController<AppActivity> again = Robolectric.buildActivity(AppActivity.class).setup();
        List<JSONObject> got = events("loadConversionData");
        assertEquals(1, got.size());
        assertEquals("Organic", got.get(0).getString("af_status"));
        assertFalse(got.get(0).getBoolean("is_first_launch"));
        // The request answers the same object the event carried.
        assertEquals(got.get(0).toString(), result("AnalyticsSender_getConversionData", "{}").toString());
        // Tears the second activity down so it does not outlive the test.
        again.pause().stop().destroy();
    }

    @Test
    public void deepLinkAndNewIntents() throws Exception {
        // deep_link_value becomes "deeplink" and the other query parameters go into "data".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("charmbrook://open?deep_link_value=gift&code=7"));
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class, link).setup();
        List<JSONObject> got = events("onDeeplinkHandled");
        assertEquals(1, got.size());
        assertEquals("gift", got.get(0).getString("deeplink"));
        assertEquals("7", got.get(0).getJSONObject("data").getString("code"));
        JSONObject data = result("AnalyticsSender_getDeeplinkData", "{}");
        assertEquals(got.get(0).toString(), data.toString());

        // A link without deep_link_value reaches Localytics but leaves the deep-link data as it was.
        ShadowLog.clear();
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("charmbrook://open?code=8")));
        // The idle lets work the new intent queued on the main thread run before the checks.
        idle();
        assertTrue(log("Localytics").toString(), log("Localytics").get(0).startsWith("onNewIntent Intent { act=android.intent.action.VIEW dat=charmbrook:"));
        // Still one event, the one from launch.
        assertEquals(1, events("onDeeplinkHandled").size());
        assertEquals(data.toString(), result("AnalyticsSender_getDeeplinkData", "{}").toString());
        c.pause().stop().destroy();
    }
}
