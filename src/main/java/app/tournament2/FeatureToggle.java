/*
 * Static switch whose isEnabled check returns true in every case.
 */
package app.tournament2;

public abstract class FeatureToggle {
    public static boolean isEnabled() {
        return true;
    }
}
