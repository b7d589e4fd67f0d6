/*
 * PurchasesService driven as native code drives it, against the Play Billing stand-in (tag "PlayBilling").
 */
package gms.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Store;

import gms.nativeBridge.NativeBridge;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nativegame.GameHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class PurchasesServiceTest extends GameHarness {
    /**
     * Prefix of every full product id; getShortProductId drops it.
     */
    private static final String P = "com.vizorapps.charmbrook.";
    private static final String SMALL = P + "gems_small", LARGE = P + "gems_large", NO_ADS = P + "no_ads";

    @After
    public void forgetHeld() {
        // Store's held purchases are static and outlive a test, so each test leaves the store
        // empty for the next.
        Store.held().clear();
    }

    private JSONObject init() throws Exception {
        // The last id is absent from the catalogue, so it gets no details and buying it fails.
        return callAsync("PurchasesService.initProducts", "{\"skuPrefix\":\"" + P + "\",\"productIds\":[\""
                + SMALL + "\",\"" + LARGE + "\",\"" + NO_ADS + "\",\"" + P + "gone\"]}");
    }

    private static String product(String id) {
        return "{\"productId\":\"" + id + "\"}";
    }

    private JSONObject buy(String id) throws Exception {
        return callAsync("PurchasesService.buy", product(id));
    }

    private static JSONObject unhandled() throws Exception {
        // Maps short product id to transaction id for purchases native code has not handled yet,
        // as {"no_ads":"GPA.2"}.
        return result("PurchasesService.getUnhandledTransactions", "{}").getJSONObject("transactions");
    }

    private static boolean ready() throws Exception {
        return result("PurchasesService.isProductsReady", "{}").getBoolean("isProductsReady");
    }

    private static String shortId(String id) throws Exception {
        return result("PurchasesService.getShortProductId", "{\"fullProductId\":\"" + id + "\"}").getString("productId");
    }

    /** Puts the service's static state back to how a first start finds it. */
    private static void reset(String name, Object value) throws Exception {
        // The fields are static, hence get and set on null; a null value means the field is a Map
        // to empty, any other value is assigned as it stands.
        Field field = PurchasesService.class.getDeclaredField(name);
        field.setAccessible(true);
        if (value == null) ((Map<?, ?>) field.get(null)).clear();
        else field.set(null, value);
    }

    private void assertTransaction(JSONObject tr, String state, String id, String detail) throws Exception {
        assertEquals(state, tr.getString("state"));
        assertEquals(id, tr.getString("productId"));
        // optString answers "" when the key is missing, so detail "" checks that a Deferred
        // transaction carries no token, and null skips the check.
        if (detail != null) assertEquals(detail, tr.optString(state.equals("Failed") ? "errorMessage" : "token"));
    }

    @Test
    public void initProductsLoadsCataloguePrices() throws Exception {
        reset("skuDetailsMap", null);
        // With no loaded details the service reports its products not ready until initProducts
        // runs.
        assertFalse(ready());
        assertEquals("{}", init().toString());
        assertTrue(ready());
        JSONObject small = result("PurchasesService.getProductData", product(SMALL));
        assertEquals("$0.99", small.getString("price"));
        assertEquals("USD", small.getString("currencyCode"));
        assertEquals("990000", small.getString("priceAmountMicros"));
        // An id with no details comes back as only the id.
        assertEquals("{\"id\":\"x\"}", result("PurchasesService.getProductData", product("x")).toString());
        // All four ids go to the store in one inapp query, the absent one included.
        assertTrue(log("PlayBilling").contains("querySkuDetails inapp [" + SMALL + ", " + LARGE + ", " + NO_ADS + ", " + P + "gone]"));
    }

    @Test
    public void logEventsFollowActivateLogAndShortIdsLoseThePrefix() throws Exception {
        // With logging off, log events appear only after activateLog.
        reset("loggingEnabled", false);
        init();
        assertEquals("gems_small", shortId(SMALL));
        assertEquals("other", shortId("other"));
        assertTrue(events("PurchasesService.log").isEmpty());
        assertEquals("{}", result("PurchasesService.activateLog", "{}").toString());
        shortId("other");
        // After activateLog, the id without the prefix is reported as a PurchasesService.log
        // event.
        assertEquals("getShortProductId productId doen't contain skuPrefix: other",
                events("PurchasesService.log").get(0).getString("logString"));
    }

    @Test
    public void buyFromUnpaidStoreIsCanceled() throws Exception {
        init();
        // Nothing is held, so the billing flow ends as USER_CANCELED, seen by native code as
        // Canceled.
        assertTransaction(buy(SMALL), "Canceled", SMALL, null);
        assertTrue(log("PlayBilling").contains("launchBillingFlow " + SMALL));
    }

    @Test
    public void buyFailsForUnknownProductAndWhileAnotherIsInFlight() throws Exception {
        init();
        assertTransaction(buy(P + "gone"), "Failed", P + "gone", "Can't find sku details after init products");
        // The buy under id 7 answers {} and waits, because the store's result is posted to the
        // main looper and no idle has run yet.
        assertEquals("{}", NativeBridge.callAsync("PurchasesService.buy", product(SMALL), 7));
        assertTransaction(buy(LARGE), "Failed", LARGE, "Another purchase already handling");
        // The idle inside buy(LARGE) then lets the first buy settle as Canceled.
        assertTransaction(received("callback", "7").get(0), "Canceled", SMALL, null);
        // The refused buy does not launch the store's screen again for the one in flight.
        assertEquals(1, Collections.frequency(log("PlayBilling"), "launchBillingFlow " + SMALL));
    }

    @Test
    public void paidBuyCompletesWithTokenAndPrice() throws Exception {
        init();
        // A paid purchase of LARGE with order id GPA.1, which comes back as transactionId, and
        // token tok1.
        Store.hold(LARGE, "GPA.1", 1, "tok1");
        JSONObject tr = buy(LARGE);
        assertTransaction(tr, "Completed", LARGE, "tok1");
        assertEquals("GPA.1", tr.getString("transactionId"));
        // 9.99 is LARGE's catalogue price.
        assertEquals(9.99, tr.getDouble("price"), 0);
        assertEquals("USD", tr.getString("currencyCode"));
        assertEquals(0, unhandled().length());
    }

    @Test
    public void paidPurchaseOutsideBuyIsUnhandledUntilProcessedAndConsumed() throws Exception {
        init();
        // Registers callback id 8 for transactions that arrive outside a buy.
        assertEquals("{}", NativeBridge.callAsync("PurchasesService.pendingTransactionCallback", "{}", 8));
        Store.hold(NO_ADS, "GPA.2", 1, "tok2");
        // Resuming makes the service query the store's purchases again, which finds the held one.
        controller.pause().resume();
        assertTransaction(received("callback", "8").get(0), "Completed", NO_ADS, "tok2");
        assertEquals("{\"no_ads\":\"GPA.2\"}", unhandled().toString());
        // Processing answers the same Completed transaction, with its token, for native code to
        // consume.
        assertTransaction(callAsync("PurchasesService.processUnhandledTransaction", product(NO_ADS)), "Completed", NO_ADS, "tok2");
        assertEquals("{}", callAsync("PurchasesService.consumePurchase",
                "{\"purchaseToken\":\"tok2\",\"productId\":\"" + NO_ADS + "\"}").toString());
        assertEquals(0, unhandled().length());
        // Consuming removes the purchase both from the unhandled list and from the store.
        assertTrue(Store.held().isEmpty());
    }

    @Test
    public void unhandledPurchasesFailOnceTheStoreNoLongerHoldsThem() throws Exception {
        init();
        NativeBridge.callAsync("PurchasesService.pendingTransactionCallback", "{}", 11);
        // A held purchase with state 2 comes back as Deferred without a token.
        Store.hold(SMALL, "GPA.4", 2, "tok4");
        // gift is not in the catalogue, so its Completed transaction has a currency but no price.
        Store.hold(P + "gift", "GPA.5", 1, "tok5");
        controller.pause().resume();
        List<JSONObject> got = received("callback", "11");
        assertTransaction(got.get(0), "Deferred", SMALL, "");
        JSONObject gift = got.get(1);
        assertTransaction(gift, "Completed", P + "gift", "tok5");
        assertEquals("USD", gift.getString("currencyCode"));
        assertFalse(gift.has("price"));
        assertEquals(2, unhandled().length());
        Store.held().clear();
        // Moves the mark so only callbacks from the next resume are read.
        clearReceived();
        controller.pause().resume();
        for (JSONObject tr : received("callback", "11")) {
            assertTransaction(tr, "Failed", tr.getString("productId"), "pending transactions was failed");
        }
        // Each unhandled purchase fails exactly once, and the unhandled list empties.
        assertEquals(2, received("callback", "11").size());
        assertEquals(0, unhandled().length());
    }

    @Test
    public void updateArrivingWhilePausedIsQueriedAgainOnResume() throws Exception {
        init();
        Store.hold(SMALL, "GPA.3", 1, "tok3");
        NativeBridge.callAsync("PurchasesService.buy", product(SMALL), 9);
        controller.pause();
        // The idle runs the store's posted purchase update while the activity is paused, and no
        // callback reaches native code.
        idle();
        assertTrue(received("callback", "9").isEmpty());
        // The resume queries the store and settles the buy from what it holds.
        controller.resume();
        assertTransaction(received("callback", "9").get(0), "Completed", SMALL, "tok3");
        // A cancel seen while paused still settles as Canceled after the resume's query.
        Store.held().clear();
        NativeBridge.callAsync("PurchasesService.buy", product(LARGE), 10);
        controller.pause();
        idle();
        controller.resume();
        assertTransaction(received("callback", "10").get(0), "Canceled", LARGE, null);
    }
}
