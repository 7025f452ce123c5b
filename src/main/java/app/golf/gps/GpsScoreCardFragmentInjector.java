/*
 * Lets a component fill a ScoreInputFragment; HiltFragmentBaseB calls it.
 */
package app.golf.gps;

public interface GpsScoreCardFragmentInjector {
    void inject(ScoreInputFragment fragment);
}
