/*
 * Static switch whose isAlwaysOn check is hard-wired to return true.
 */
package app.golf.gps;

public abstract class DefaultToggle {
    public static boolean isAlwaysOn() {
        return true;
    }
}
