/*
 * Assigns the fragment's package-private feedbackRepository field; no other shown code sets that
 * field. It performs no null check.
 */
package app.golf.gps;

import app.course2.CourseRepository2;

import dagger.MembersInjector;

public abstract class GpsIssueFeedbackFragmentModule implements MembersInjector {
    public static void injectFeedbackRepository(
            GpsIssueFeedbackFragment feedbackFragment,
            CourseRepository2 feedbackRepo
    ) {
        feedbackFragment.feedbackRepository = feedbackRepo;
    }
}
