/*
 * Stand-in for the Fyber SDK's virtual currency response: the amount earned (c) and the
 * transaction id (d).
 */
package com.fyber.currency;

public class b {
    private final double amount;
    private final String transactionId;

    public b(double amount, String transactionId) {
        this.amount = amount;
        this.transactionId = transactionId;
    }

    public double c() {
        return amount;
    }

    public String d() {
        return transactionId;
    }
}
