/*
 * Injects PhotoScorecardActivity's fields through the app's graph, which implements this
 * interface.
 */
package app.cards.ui;

import tw.com.welnenix.android.feature.photoscorecard.PhotoScorecardActivity;

/**
 * Injection entry point for PhotoScorecardActivity.
 */
public interface PhotoScorecardComponent {
    void injectPhotoScorecardActivity(PhotoScorecardActivity activity);
}
