/*
 * Static flag; its isEnabled check is hard-wired to return true.
 */
package app.golf.gps;

public abstract class FeatureToggle {
    public static boolean isEnabled() {
        return true;
    }
}
