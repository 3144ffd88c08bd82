// Stand-in for Play Core's ReviewManager: the store has no review to offer, so a request never succeeds.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<ReviewInfo>(null) {
            @Override
            public Task<ReviewInfo> addOnSuccessListener(OnSuccessListener<? super ReviewInfo> listener) {
                return this;
            }
        };
    }

    /** Never reached: no review is ever offered. */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        return new Task<>(null);
    }
}
