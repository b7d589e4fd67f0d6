/*
 * Stand-in for the Fyber SDK's virtual currency response: the amount earned
 * (getDeltaOfCoins) and the transaction id (getLatestTransactionId).
 */
package com.fyber.currency;

public class VirtualCurrencyResponse {
    private final double amount;
    private final String transactionId;

    public VirtualCurrencyResponse(double amount, String transactionId) {
        this.amount = amount;
        this.transactionId = transactionId;
    }

    public double getDeltaOfCoins() {
        return amount;
    }

    public String getLatestTransactionId() {
        return transactionId;
    }
}
