/*
 * Feature flag check that is hard-wired to report enabled on every call.
 */
package app.tutorial;

public abstract class FeatureFlags {
   public static boolean isEnabled() {
      return true;
   }
}
