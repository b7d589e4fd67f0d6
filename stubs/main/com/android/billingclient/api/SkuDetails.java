/*
 * Stand-in for Google Play Billing's SkuDetails: one product of the store's catalogue
 * (catalogue.json).
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;

    /**
     * Unlike the library's public constructor, which takes a JSON string, this package-private one
     * takes a catalogue object.
     */
    SkuDetails(JSONObject product) throws JSONException {
        sku = product.getString("sku");
        price = product.getString("price");
        priceCurrencyCode = product.getString("currencyCode");
        priceAmountMicros = product.getLong("priceAmountMicros");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
