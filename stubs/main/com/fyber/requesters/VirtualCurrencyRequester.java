/*
 * Stand-in for the Fyber SDK's virtual currency requester: create(listener) makes one,
 * notifyUserOnReward(flag) sets its option, request(activity) asks for the currency earned since
 * the last request. No offer can be completed here, so that amount is always 0; each answer has a
 * new transaction id. Before the SDK is started the listener gets an error. The request is written
 * to the log under "FairBid".
 */
package com.fyber.requesters;

import android.app.Activity;
import android.util.Log;

import com.fyber.currency.VirtualCurrencyResponse;

import java.util.UUID;

public class VirtualCurrencyRequester {
    private final VirtualCurrencyCallback listener;
    private boolean option;

    private VirtualCurrencyRequester(VirtualCurrencyCallback listener) {
        this.listener = listener;
    }

    public static VirtualCurrencyRequester create(VirtualCurrencyCallback listener) {
        return new VirtualCurrencyRequester(listener);
    }

    public VirtualCurrencyRequester notifyUserOnReward(boolean option) {
        this.option = option;
        return this;
    }

    public void request(Activity activity) {
        Log.i("FairBid", "currency request (option " + option + ")");
        if (!com.fyber.FairBid.hasStarted()) {
            listener.onRequestError(new RequestError("SDK not started"));
            return;
        }
        listener.onSuccess(new VirtualCurrencyResponse(0, UUID.randomUUID().toString()));
    }
}
