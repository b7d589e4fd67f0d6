/*
 * Stand-in for the Fyber SDK's offer wall requester: f(listener) makes one, e(flag) sets its
 * option, d(activity) asks. Once the SDK is started the listener gets an intent for the offer
 * wall screen, otherwise an error. The request is written to the log under "FairBid".
 */
package com.fyber.requesters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fyber.ScreenActivity;

public class b {
    private final c listener;
    private boolean option;

    private b(c listener) {
        this.listener = listener;
    }

    public static b f(c listener) {
        return new b(listener);
    }

    public b e(boolean option) {
        this.option = option;
        return this;
    }

    public void d(Activity activity) {
        Log.i("FairBid", "offer wall request (option " + option + ")");
        if (!com.fyber.a.g()) {
            listener.a(new d("SDK not started"));
            return;
        }
        listener.d(new Intent(activity, ScreenActivity.class));
    }
}
