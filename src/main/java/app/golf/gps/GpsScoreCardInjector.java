/*
 * Lets a component fill the dependencies of a GpsScoreCardActivity.
 */
package app.golf.gps;

import tw.com.welnenix.android.feature.gps.ui.GpsScoreCardActivity;

public interface GpsScoreCardInjector {
    void inject(GpsScoreCardActivity activity);
}
