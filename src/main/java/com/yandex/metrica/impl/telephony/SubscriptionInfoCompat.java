/*
 * Reads a subscription's MCC and MNC through the API 29 string getters, as numbers; null when the
 * subscription has none.
 */
package com.yandex.metrica.impl.telephony;

import android.annotation.TargetApi;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;

@TargetApi(29)
public final class SubscriptionInfoCompat {

    private SubscriptionInfoCompat() {
    }

    public static Integer getMcc(SubscriptionInfo info) {
        return toInteger(info.getMccString());
    }

    public static Integer getMnc(SubscriptionInfo info) {
        return toInteger(info.getMncString());
    }

    private static Integer toInteger(String code) {
        return TextUtils.isEmpty(code) ? null : Integer.valueOf(code);
    }
}
