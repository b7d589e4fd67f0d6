/*
 * Reads the device's active SIM subscriptions through the subscription system service and turns
 * each into a SubscriptionInfoModel with MCC, MNC, a data-roaming flag and the carrier name. The
 * result is never null: a failed or unavailable service call gives an empty list.
 */
package com.yandex.metrica.impl.telephony;

import android.annotation.TargetApi;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.yandex.metrica.DoNotInline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

@TargetApi(23)
@DoNotInline
public final class SubscriptionInfoReader {

    public static final SubscriptionInfoReader instance = new SubscriptionInfoReader();

    private SubscriptionInfoReader() {
    }

    public static final List<SubscriptionInfoModel> getActiveSubscriptions(Context context) {
        // Queries the subscription service; yields null when the service or the call is unavailable
        List<SubscriptionInfo> subInfoList = ServiceInvoker.callSystemService(
                (SubscriptionManager manager) -> manager.getActiveSubscriptionInfoList(),
                context,
                "telephony_subscription_service",
                "getting active subcription info list",
                "SubscriptionManager"
        );
        if (subInfoList != null) {
            // The capacity is set to the source list's size; because the input is a collection,
            // the fallback of 10 is not used.
            ArrayList<SubscriptionInfoModel> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(subInfoList, 10));
            Iterator<SubscriptionInfo> it = subInfoList.iterator();
            while (it.hasNext()) {
                SubscriptionInfo subscriptionInfo = it.next();
                // From API 29 the MCC and MNC are read through SubscriptionInfoCompat, and below
                // that the int getters are boxed. Roaming is true only when getDataRoaming returns
                // exactly 1, and a missing carrier name stays null.
                list.add(new SubscriptionInfoModel(
                        ServiceInvoker.isApiLevelAtLeast(29) ? SubscriptionInfoCompat.getMcc(subscriptionInfo) : Integer.valueOf(subscriptionInfo.getMcc()),
                        ServiceInvoker.isApiLevelAtLeast(29) ? SubscriptionInfoCompat.getMnc(subscriptionInfo) : Integer.valueOf(subscriptionInfo.getMnc()),
                        subscriptionInfo.getDataRoaming() == 1,
                        subscriptionInfo.getCarrierName() != null ? subscriptionInfo.getCarrierName().toString() : null
                ));
            }
            return list;
        } else {
            return CollectionsKt.emptyList();
        }
    }

}
