/*
 * Holds one feature check, and it always reports enabled.
 */
package score;

public abstract class FeatureToggles {
    public static boolean isEnabled() {
        return true;
    }
}
