/*
 * Declares the one method a component uses to inject AddScoreCardFragment.
 */
package tw.com.welnenix.android.score.ui;

public interface AddScoreCardFragment_GeneratedInjector {
  void injectAddScoreCardFragment(AddScoreCardFragment addScoreCardFragment);
}
