/*
 * Test access to the FairBid stand-in's static start flag, which survives between tests.
 */
package com.fyber;

public class FairBidState {
    public static void unstart() {
        FairBid.started = false;
    }
}
