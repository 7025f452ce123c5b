/*
 * Lets a component fill the dependencies of a GpsIssueFeedbackActivity.
 */
package app.golf.gps;

import tw.com.welnenix.android.feature.gps.ui.GpsIssueFeedbackActivity;

public interface GpsIssueFeedbackInjector {
    void inject(GpsIssueFeedbackActivity activity);
}
