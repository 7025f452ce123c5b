/*
 * Exposes one static switch that always returns true and holds no state.
 */
package app.course.download;

public abstract class Toggles {
    public static boolean isEnabled() {
        return true;
    }
}
