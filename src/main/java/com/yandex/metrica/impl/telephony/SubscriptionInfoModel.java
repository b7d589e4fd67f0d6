/*
 * One SIM subscription as read by SubscriptionInfoReader: MCC and MNC (null when unknown), whether
 * data roaming is on, and the carrier name (null when absent).
 */
package com.yandex.metrica.impl.telephony;

import java.util.Objects;

public final class SubscriptionInfoModel {

    public final Integer mcc;
    public final Integer mnc;
    public final boolean dataRoaming;
    public final String carrierName;

    public SubscriptionInfoModel(Integer mcc, Integer mnc, boolean dataRoaming, String carrierName) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.dataRoaming = dataRoaming;
        this.carrierName = carrierName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SubscriptionInfoModel))
            return false;
        SubscriptionInfoModel other = (SubscriptionInfoModel) o;
        return Objects.equals(mcc, other.mcc) && Objects.equals(mnc, other.mnc)
                && dataRoaming == other.dataRoaming && Objects.equals(carrierName, other.carrierName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mcc, mnc, dataRoaming, carrierName);
    }

    @Override
    public String toString() {
        return "SubscriptionInfoModel(mcc=" + mcc + ", mnc=" + mnc + ", dataRoaming=" + dataRoaming
                + ", carrierName=" + carrierName + ")";
    }
}
