/*
 * Holds one static check, isEnabled, which always returns true.
 */
package app.tournament2;

public abstract class FeatureFlags {

	public static boolean isEnabled() {
		return true;
	}
}
