/*
 * Stand-in for the Fyber SDK's offer wall callback: a(error), or d(intent) to open the offer wall.
 */
package com.fyber.requesters;

import android.content.Intent;

public interface c {
    void a(d error);

    void d(Intent intent);
}
