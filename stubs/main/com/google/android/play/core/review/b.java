/*
 * Stand-in for Play Core's review manager implementation, class b (found by name to tell that the
 * review library is present). The store cannot be reached here: both steps give successful tasks,
 * and the launch is logged under the tag "PlayReview".
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

class b implements ReviewManager {
    @Override
    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    @Override
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("PlayReview", "launchReviewFlow " + activity.getPackageName());
        return new Task<>(null);
    }
}
