/*
 * The offer wall fragments as the Fyber SDK calls them: status bookkeeping, request parameters,
 * config parameters and the message toast.
 */
package com.fyber.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.Toast;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {
    @Test
    public void statusIsKeptUnderIdOrElseCurrencyId() {
        // v keeps one entry per key in a_4, keyed by transaction id.
        v statuses = new v();
        statuses.b(a0.a.REQUESTED, "tx1", "coins");
        v.a entry = statuses.a_4.get("tx1");
        assertEquals(a0.a.REQUESTED, entry.b);
        statuses.b(a0.a.ANSWERED, "tx1", "coins");
        // A second status for the same id updates the existing entry rather than replacing it.
        assertSame(entry, statuses.a_4.get("tx1"));
        assertEquals(a0.a.ANSWERED, entry.b);
        // A blank or null transaction id falls back to the currency id as the key, which gives
        // three keys: tx1, coins and gems.
        statuses.b(a0.a.IDLE, " ", "coins");
        statuses.b(a0.a.REQUESTED, null, "gems");
        assertEquals(a0.a.IDLE, statuses.a_4.get("coins").b);
        assertEquals(a0.a.REQUESTED, statuses.a_4.get("gems").b);
        assertEquals(3, statuses.a_4.size());
    }

    @Test
    public void requestGetsTransactionIdAndNonBlankCurrencyId() {
        // w always adds ltid, and adds currency_id only when it is not blank; the LinkedHashMap
        // keeps the order shown.
        assertEquals("{ltid=tx1, currency_id=coins}", query("tx1", "coins"));
        assertEquals("{ltid=tx1}", query("tx1", " "));
        assertEquals("{ltid=tx1}", query("tx1", null));
    }

    private static String query(String transactionId, String currencyId) {
        f params = new f();
        params.a.put("TRANSACTION_ID", transactionId);
        params.a.put("CURRENCY_ID", currencyId);
        p0 builder = new p0();
        new w().a(params, builder);
        return builder.c.a.toString();
    }

    @Test
    public void configParametersOrEmptyMap() {
        // The config is shared between tests, so the finally block sets a_4 back to null.
        com.fyber.b.Config config = com.fyber.b.a().a_4;
        try {
            config.a_4 = Collections.singletonMap("k", "v");
            // x hands back the config's map; null and empty maps both give an empty map.
            assertEquals(config.a_4, new x().a());
            config.a_4 = null;
            assertTrue(new x().a().isEmpty());
            config.a_4 = Collections.emptyMap();
            assertTrue(new x().a().isEmpty());
        } finally {
            config.a_4 = null;
        }
    }

    @Test
    public void messageShowsAsLongToast() {
        // z shows its text with a0's context once b() runs, as a long toast.
        new z(new a0(RuntimeEnvironment.getApplication()), "You earned 5 coins").b();
        assertEquals("You earned 5 coins", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
