/*
 * Stand-in for Play Core's ReviewManagerFactory: creates the review manager, class b.
 */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new b();
    }
}
