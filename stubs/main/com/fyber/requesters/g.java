/*
 * Stand-in for the Fyber SDK's virtual currency requester: e(listener) makes one, f(flag) sets
 * its option, d(activity) asks for the currency earned since the last request. No offer can be
 * completed here, so that amount is always 0; each answer has a new transaction id. Before the
 * SDK is started the listener gets an error. The request is written to the log under "FairBid".
 */
package com.fyber.requesters;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

public class g {
    private final f listener;
    private boolean option;

    private g(f listener) {
        this.listener = listener;
    }

    public static g e(f listener) {
        return new g(listener);
    }

    public g f(boolean option) {
        this.option = option;
        return this;
    }

    public void d(Activity activity) {
        Log.i("FairBid", "currency request (option " + option + ")");
        if (!com.fyber.a.g()) {
            listener.a(new d("SDK not started"));
            return;
        }
        listener.b(new com.fyber.currency.b(0, UUID.randomUUID().toString()));
    }
}
