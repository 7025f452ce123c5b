/*
 * Support check that reports every device as supported: isSupported always returns true.
 */
package app.scorecard.viewmodel;

public abstract class SwingSupportChecker {
    public static boolean isSupported() {
        return true;
    }
}
