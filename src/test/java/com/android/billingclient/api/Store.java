/*
 * Test-only access to the Play Billing stand-in's held purchases: the one way a purchase is made paid.
 */
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONObject;

public class Store {
    /** Makes the store hold a paid (state 1) or pending (state 2) purchase of the SKU. */
    public static void hold(String sku, String order, int state, String token) throws Exception {
        String json = new JSONObject().put("productId", sku).put("orderId", order)
                .put("purchaseState", state).put("purchaseToken", token).toString();
        BillingClient.heldPurchases.add(new Purchase(json, "sig"));
    }

    public static List<Purchase> held() {
        return BillingClient.heldPurchases;
    }
}
