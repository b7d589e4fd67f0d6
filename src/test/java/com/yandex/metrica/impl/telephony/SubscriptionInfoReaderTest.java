/*
 * SubscriptionInfoReader as Yandex Metrica calls it: the active SIM subscriptions as models.
 */
package com.yandex.metrica.impl.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SubscriptionManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionInfoReaderTest {
    /**
     * Both fields are built per test instance from the application Robolectric creates for that
     * test, so lists set in one test do not carry into the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowSubscriptionManager manager =
            shadowOf(context.getSystemService(SubscriptionManager.class));

    @Test
    public void modelPerActiveSubscription() {
        // The MCC and MNC strings become ints, so "01" turns into 1. Data roaming 1 maps to true
        // and 0 to false, and the models keep the service's order.
        manager.setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(1).setMcc("250").setMnc("01")
                        .setDataRoaming(1).setCarrierName("MTS").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setMcc("310").setMnc("260")
                        .setDataRoaming(0).setCarrierName("T-Mobile").buildSubscriptionInfo()));
        assertEquals(Arrays.asList(new SubscriptionInfoModel(250, 1, true, "MTS"),
                        new SubscriptionInfoModel(310, 260, false, "T-Mobile")),
                SubscriptionInfoReader.getActiveSubscriptions(context));
    }

    @Test
    public void missingValuesStayNull() {
        // A subscription built with only an id gives null MCC, MNC and carrier name, and roaming
        // false.
        manager.setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo()));
        assertEquals(Arrays.asList(new SubscriptionInfoModel(null, null, false, null)),
                SubscriptionInfoReader.getActiveSubscriptions(context));
    }

    @Test
    public void emptyWhenServiceGivesNone() {
        // A null list from the service yields an empty list, not null.
        manager.setActiveSubscriptionInfoList(null);
        assertTrue(SubscriptionInfoReader.getActiveSubscriptions(context).isEmpty());
        manager.setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo()));
        // Even with a subscription present, losing the read-phone-state permission makes the
        // reader return an empty list.
        manager.setReadPhoneStatePermission(false);
        assertTrue(SubscriptionInfoReader.getActiveSubscriptions(context).isEmpty());
    }
}
