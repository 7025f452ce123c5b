/*
 * Abstract flag holder whose static isEnabled check returns true unconditionally.
 */
package app.tournament2;

public abstract class FeatureFlags2 {

    public static boolean isEnabled() {
        return true;
    }

}
