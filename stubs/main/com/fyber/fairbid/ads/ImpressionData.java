/*
 * Stand-in for FairBid's impression data. Only house ads are shown here: each impression has its
 * own id, pays 0 USD at an undisclosed accuracy and carries the device's country.
 */
package com.fyber.fairbid.ads;

import java.util.Locale;
import java.util.UUID;

public class ImpressionData {
    static final String HOUSE_AD = "HouseAd";
    private final String impressionId = UUID.randomUUID().toString();
    private final String countryCode = Locale.getDefault().getCountry();

    ImpressionData() {
    }

    public PriceAccuracy getPriceAccuracy() {
        return PriceAccuracy.UNDISCLOSED;
    }

    public String getCurrency() {
        return "USD";
    }

    public String getImpressionId() {
        return impressionId;
    }

    public double getNetPayout() {
        return 0;
    }

    public String getRenderingSdk() {
        return HOUSE_AD;
    }

    public String getRenderingSdkVersion() {
        return "1.0";
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDemandSource() {
        return HOUSE_AD;
    }

    public enum PriceAccuracy {
        PREDICTED, PROGRAMMATIC, UNDISCLOSED
    }
}
