/*
 * Stand-in for the Fyber SDK's offer wall requester: create(listener) makes one,
 * closeOnRedirect(flag) sets its option, request(activity) asks. Once the SDK is started the
 * listener gets an intent for the offer wall screen, otherwise an error. The request is written to
 * the log under "FairBid".
 */
package com.fyber.requesters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fyber.ScreenActivity;

public class OfferWallRequester {
    private final RequestCallback listener;
    private boolean option;

    private OfferWallRequester(RequestCallback listener) {
        this.listener = listener;
    }

    public static OfferWallRequester create(RequestCallback listener) {
        return new OfferWallRequester(listener);
    }

    public OfferWallRequester closeOnRedirect(boolean option) {
        this.option = option;
        return this;
    }

    public void request(Activity activity) {
        Log.i("FairBid", "offer wall request (option " + option + ")");
        if (!com.fyber.FairBid.hasStarted()) {
            listener.onRequestError(new RequestError("SDK not started"));
            return;
        }
        listener.onAdAvailable(new Intent(activity, ScreenActivity.class));
    }
}
