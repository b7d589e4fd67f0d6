/*
 * Stand-in for the Fyber SDK's offer wall callback: onRequestError(error), or
 * onAdAvailable(intent) to open the offer wall.
 */
package com.fyber.requesters;

import android.content.Intent;

public interface RequestCallback {
    void onRequestError(RequestError error);

    void onAdAvailable(Intent intent);
}
