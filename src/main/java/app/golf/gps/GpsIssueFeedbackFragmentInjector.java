/*
 * Lets a component fill a GpsIssueFeedbackFragment; HiltFragmentBaseA calls it.
 */
package app.golf.gps;

public interface GpsIssueFeedbackFragmentInjector {
    void inject(GpsIssueFeedbackFragment fragment);
}
