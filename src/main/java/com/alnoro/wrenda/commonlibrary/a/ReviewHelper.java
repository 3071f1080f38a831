/*
 * Shows the Play in-app review prompt in two asynchronous steps. requestReview asks a shared
 * review manager for a review info object, and only when that task succeeds does launchReview
 * start the review flow on the given activity. The manager is created once, on first use, from the
 * application held by AppState, and is reused after that. A failure at either step is dropped
 * without any report.
 */
package com.alnoro.wrenda.commonlibrary.a;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import com.alnoro.wrenda.commonlibrary.data.AppState;

public class ReviewHelper {
    /**
     * Null until the first getReviewManager call, then kept for the life of the process.
     */
    private static ReviewManager reviewManager;

    private static ReviewManager getReviewManager() {
        if (reviewManager == null) {
            // Built from the application rather than an activity, so the cached manager is not
            // tied to any one screen.
            reviewManager = ReviewManagerFactory.create(AppState.getApplication());
        }

        return reviewManager;
    }

    public static void requestReview(Activity activity) {
        ReviewManager manager = getReviewManager();
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // On a failed request nothing is launched and no error is surfaced to the caller.
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();

                    launchReview(reviewInfo, activity);
                }
            }
        });
    }

    private static void launchReview(ReviewInfo reviewInfo, Activity activity) {
        Task<Void> flow = getReviewManager().launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // The result of the review flow is not used
                task.isSuccessful();
            }
        });
    }
}
